/*
 * Sends a WalletReasonsPostData object as the JSON body of a wallet deletion request and names the
 * payment-methods list conversation for eviction. Unlike the other wallet conversations it
 * overrides no response-code check, so accepting codes is left to ConversationRules, and it keeps
 * nothing from the server's reply.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.WalletReasonsPostData;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class DeleteWalletConversation extends Conversation {

    private DeleteWalletConversationRules rules;
    /**
     * Left at Java's default of null by the constructor, so set it before the request, since
     * getRequestData serializes it as it stands.
     */
    private WalletReasonsPostData walletReasonsPostData;

    public DeleteWalletConversation() {
        this.rules = new DeleteWalletConversationRules();
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public WalletReasonsPostData getWalletReasonsPostData() {
        return walletReasonsPostData;
    }

    public void setWalletReasonsPostData(WalletReasonsPostData walletReasonsPostData) {
        this.walletReasonsPostData = walletReasonsPostData;
    }


    public class DeleteWalletConversationRules extends ConversationRules {

        @Override
        public String getRequestData() {
            JsonSerializer creator = Pancake.make(JsonSerializer.class);
            return creator.serialize(DeleteWalletConversation.this.getWalletReasonsPostData());
        }

        @Override
        public Class<? extends Conversation> getEvictedConversationClass() {
            return GetPaymentMethodsConversation.class;
        }
    }
}
