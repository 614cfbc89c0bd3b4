/*
 * Sends the PayPal record held on the conversation to the server as JSON and accepts 200 or 201 as
 * success. Call setRecord first, because getRequestData serializes whatever getRecord returns when
 * the framework asks for the body, and that is null until setRecord is called.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.paypal;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.PaypalRecord;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PostPaypalConversation extends Conversation {

    private PostPaypalConversationRules rules;
    private PaypalRecord record;

    public PostPaypalConversation() {
        this.rules = new PostPaypalConversationRules();
        this.record = null;
    }

    public PaypalRecord getRecord() {
        return record;
    }

    public void setRecord(PaypalRecord record) {
        this.record = record;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public class PostPaypalConversationRules extends ConversationRules {

        @Override
        public String getRequestData() {
            JsonSerializer creator = Pancake.make(JsonSerializer.class);
            return creator.serialize(PostPaypalConversation.this.getRecord());
        }

        /**
         * Returns the payment-methods list conversation as the class to evict, since adding a
         * PayPal record changes that list.
         */
        @Override
        public Class<? extends Conversation> getEvictedConversationClass() {
            return GetPaymentMethodsConversation.class;
        }

        @Override
        public boolean onResponseCode(int responseCode) {
            return responseCode == 200 || responseCode == 201;
        }

    }
}
