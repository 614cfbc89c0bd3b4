/*
 * Adds no URL ending or body of its own. After a success, RestCache drops every cached
 * GetPaymentMethodsConversation response, so the removed PayPal method no longer appears in a
 * cached list.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.paypal;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;

/**
 * Removes the PayPal payment method of the account.
 */
public class DeletePaypalConversation extends Conversation {

    private DeletePaypalConversationRules rules = new DeletePaypalConversationRules();

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public class DeletePaypalConversationRules extends ConversationRules {

        @Override
        public Class<? extends Conversation> getEvictedConversationClass() {
            return GetPaymentMethodsConversation.class;
        }
    }
}
