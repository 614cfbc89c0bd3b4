/*
 * The URL ending is built from the type field when the rules are asked for it, so setType must be
 * called before the conversation runs; otherwise it stays Primary. After a success, RestCache
 * drops every cached GetPaymentMethodsConversation response, so the next payment method read goes
 * to the server.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.card;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.pancake.Pancake;

/**
 * Deletes the primary or secondary credit card of the account.
 */
public class DeletePaymentMethodCreditCardConversation extends Conversation {

    private DeletePaymentMethodCreditCardConversationRules rules = new DeletePaymentMethodCreditCardConversationRules();
    private CreditCardType type = CreditCardType.Primary;

    public enum CreditCardType {
        Primary, Secondary
    }

    public void setType(CreditCardType type) {
        this.type = type;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public class DeletePaymentMethodCreditCardConversationRules extends ConversationRules {

        @Override
        public String getUrlEnding() {
            // This is the RestConfiguration separator followed by the lowercased enum name; for
            // example, Secondary gives the separator plus "secondary".
            return Pancake.make(RestConfiguration.class).getSeparator() + type.toString().toLowerCase();
        }

        @Override
        public Class<? extends Conversation> getEvictedConversationClass() {
            return GetPaymentMethodsConversation.class;
        }
    }
}
