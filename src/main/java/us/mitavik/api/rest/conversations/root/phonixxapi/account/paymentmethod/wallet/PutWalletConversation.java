/*
 * Sends an updated WalletRecord as JSON and adds a query flag, LoadBillingMethodRequired, to the
 * request URL. Both the body and the URL ending are built on demand from the outer conversation's
 * fields, so setRecord and setLoadBillingMethodRequired must be called before the framework issues
 * the request. Success is 200 or 201, and the payment-methods list conversation is the class named
 * for eviction.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.WalletRecord;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PutWalletConversation extends Conversation {

    private PutWalletConversationRules rules;
    /**
     * Defaults to false, and its current value goes straight into the URL query string.
     */
    private boolean LoadBillingMethodRequired;
    private WalletRecord record;

    public PutWalletConversation() {
        this.rules = new PutWalletConversationRules();
        this.LoadBillingMethodRequired = false;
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

    public boolean isLoadBillingMethodRequired() {
        return LoadBillingMethodRequired;
    }

    public void setLoadBillingMethodRequired(boolean loadBillingMethodRequired) {
        LoadBillingMethodRequired = loadBillingMethodRequired;
    }

    public class PutWalletConversationRules extends ConversationRules {

        /**
         * Concatenating the boolean gives the literal text true or false, so the default yields
         * ?LoadBillingMethodRequired=false and setting the flag yields
         * ?LoadBillingMethodRequired=true.
         */
        @Override
        public String getUrlEnding() {
            return "?LoadBillingMethodRequired=" + PutWalletConversation.this.isLoadBillingMethodRequired();
        }

        @Override
        public String getRequestData() {
            JsonSerializer creator = Pancake.make(JsonSerializer.class);
            return creator.serialize(PutWalletConversation.this.getRecord());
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
