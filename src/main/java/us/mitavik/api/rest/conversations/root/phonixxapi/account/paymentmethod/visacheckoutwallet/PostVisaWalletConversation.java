/*
 * Creates a Visa Checkout wallet entry by posting the conversation's WalletVisaRecord as JSON,
 * with 200 and 201 both counted as success. The inner rules class reads the record from the outer
 * instance, so setRecord has to happen before the framework requests the body. The payment-methods
 * list conversation is the class returned for eviction.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.visacheckoutwallet;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.WalletVisaRecord;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PostVisaWalletConversation extends Conversation {

    private PostVisaWalletConversationRules rules;
    private WalletVisaRecord record;

    public PostVisaWalletConversation() {
        this.rules = new PostVisaWalletConversationRules();
        this.record = null;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public WalletVisaRecord getRecord() {
        return record;
    }

    public void setRecord(WalletVisaRecord record) {
        this.record = record;
    }

    public class PostVisaWalletConversationRules extends ConversationRules {

        @Override
        public String getRequestData() {
            JsonSerializer creator = Pancake.make(JsonSerializer.class);
            return creator.serialize(PostVisaWalletConversation.this.getRecord());
        }

        @Override
        public Class<? extends Conversation> getEvictedConversationClass() {
            return GetPaymentMethodsConversation.class;
        }

        /**
         * Both 200 and 201 pass, and any other code, such as 204, makes this check return false.
         */
        @Override
        public boolean onResponseCode(int responseCode) {
            return responseCode == 200 || responseCode == 201;
        }

    }
}
