/*
 * Posts a Visa Checkout card record as JSON, appends the configured REST separator to the request
 * URL, and accepts 200 or 201. The record must be set through setRecord before the framework
 * builds the request, because getRequestData serializes the outer conversation's current record,
 * which is null by default. The payment-methods list conversation is named for eviction, since a
 * newly added card changes that list.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.visacheckout;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.VisaCardRecords;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Post record for visa checkout API
 *
 */
public class PostPaymentMethodVisaCheckoutConversation extends Conversation {
    /**
     * Package-private, unlike the other fields, but assigned once in the constructor and returned
     * by getRules.
     */
    PostPaymentMethodVisaCheckoutConversationRules rules;

    private VisaCardRecords record;

    public PostPaymentMethodVisaCheckoutConversation() {
        this.rules = new PostPaymentMethodVisaCheckoutConversationRules();
        this.record = null;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public VisaCardRecords getRecord() {
        return record;
    }

    public void setRecord(VisaCardRecords record) {
        this.record = record;
    }

    public class PostPaymentMethodVisaCheckoutConversationRules extends ConversationRules {

        @Override
        public String getRequestData() {
            JsonSerializer creator = Pancake.make(JsonSerializer.class);
            return creator.serialize(PostPaymentMethodVisaCheckoutConversation.this.getRecord());
        }

        /**
         * The ending is looked up from RestConfiguration through Pancake on each call rather than
         * stored in the rules object.
         */
        @Override
        public String getUrlEnding() {
            return Pancake.make(RestConfiguration.class).getSeparator();
        }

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
