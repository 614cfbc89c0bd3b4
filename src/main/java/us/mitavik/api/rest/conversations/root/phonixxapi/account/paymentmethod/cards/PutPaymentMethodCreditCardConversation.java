/*
 * Sends an empty JSON object as its body, since the swap needs no fields. It names
 * GetPaymentMethodsConversation for eviction, so RestCache drops the cached payment methods once
 * it succeeds.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.cards;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;

/**
 * Swaps the primary and secondary credit cards of the account.
 */
public class PutPaymentMethodCreditCardConversation extends Conversation {

    private PutPaymentMethodCreditCardConversationRules rules = new PutPaymentMethodCreditCardConversationRules();

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public class PutPaymentMethodCreditCardConversationRules extends ConversationRules {

        @Override
        public String getRequestData() {
            return "{}";
        }

        @Override
        public Class<? extends Conversation> getEvictedConversationClass() {
            // Without this eviction, a cached payment method list would still show the two cards
            // in their old order.
            return GetPaymentMethodsConversation.class;
        }
    }
}
