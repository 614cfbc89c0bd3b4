/*
 * Creates a wallet entry by posting the conversation's WalletRecord as JSON and accepts 200 or 201
 * as success. The non-static inner rules class reads the record from the outer instance when the
 * framework asks for the body, so setRecord must come first. The payment-methods list conversation
 * is returned as the class to evict, because a new wallet changes that list.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.WalletRecord;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PostWalletConversation extends Conversation {

    private PostWalletConversationRules rules;
    private WalletRecord record;

    public PostWalletConversation() {
        this.rules = new PostWalletConversationRules();
        this.record = null;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public WalletRecord getRecord() {
        return record;
    }

    public void setRecord(WalletRecord record) {
        this.record = record;
    }

    public class PostWalletConversationRules extends ConversationRules {

        @Override
        public String getRequestData() {
            JsonSerializer creator = Pancake.make(JsonSerializer.class);
            return creator.serialize(PostWalletConversation.this.getRecord());
        }

        @Override
        public Class<? extends Conversation> getEvictedConversationClass() {
            return GetPaymentMethodsConversation.class;
        }

        /**
         * Both 201 and a plain 200 are accepted, and with no onParse override here the reply body
         * is not stored on this conversation.
         */
        @Override
        public boolean onResponseCode(int responseCode) {
            return responseCode == 200 || responseCode == 201;
        }

    }
}
