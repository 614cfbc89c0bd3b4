/*
 * Requests wallet closure reasons, optionally narrowed to one billing method, and holds the parsed
 * list. The inner rules class reads billingMethodId from the enclosing conversation to build the
 * URL ending, so it must be set before the request runs. Its onParse fills walletClosureReasons
 * from the "walletClosureReasonList" array.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.walletclosurereason;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.WalletClosureReasons;
import us.mitavik.pancake.Pancake;

public class GetWalletClosureReasonConversation extends Conversation {

    private GetWalletClosureReasonConversationRules rules = new GetWalletClosureReasonConversationRules();
    private ArrayList<WalletClosureReasons> walletClosureReasons = null;
    /**
     * Null means no billing method segment is appended to the URL.
     */
    private Integer billingMethodId = null;

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public ArrayList<WalletClosureReasons> getWalletClosureReasons() {
        return walletClosureReasons;
    }

    public void setWalletClosureReasons(ArrayList<WalletClosureReasons> walletClosureReasons) {
        this.walletClosureReasons = walletClosureReasons;
    }

    public Integer getBillingMethodId() {
        return billingMethodId;
    }

    public void setBillingMethodId(Integer billingMethodId) {
        this.billingMethodId = billingMethodId;
    }

    public class GetWalletClosureReasonConversationRules extends ConversationRules {

        @Override
        public String getUrlEnding() {
            // With billingMethodId 7 the ending is the configured separator followed by "7";
            // without it the base class ending is used unchanged.
            if (billingMethodId != null) {
                return Pancake.make(RestConfiguration.class).getSeparator() + String.valueOf(billingMethodId);
            }

            return super.getUrlEnding();
        }

        @Override
        public boolean onParse(String json) {
            ArrayList<WalletClosureReasons> list = super.parseBasicApiArray(new Instantiator<WalletClosureReasons>() {
                @Override
                public WalletClosureReasons newInstance() {
                    return new WalletClosureReasons();
                }
            }, json, "walletClosureReasonList");
            // A null list fails the parse and leaves any earlier list in place, while any non-null
            // list, even an empty one, is stored.
            if (list != null) {
                setWalletClosureReasons(list);
            } else {
                return false;
            }
            return true;
        }
    }
}
