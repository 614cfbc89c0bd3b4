/*
 * Parses the server's reply into a single MasterPassPairingToken and stores it on the
 * conversation, where callers read it through getMasterPassPairingToken after the exchange. The
 * rules object is a non-static inner class, so its onParse writes straight into the outer
 * instance's field, and getRules hands that same rules object to the conversation framework.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.masterpass.token;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.MasterPassPairingToken;

/**
 * Retrieves the mobile pairing token for MasterPass' mobile pairing.
 *
 */
public class GetMasterPassPairingTokenConversation extends Conversation {

    private GetMasterPassPairingTokenConversationRules rules;
    private MasterPassPairingToken masterPassPairingToken;

    public GetMasterPassPairingTokenConversation() {
        this.rules = new GetMasterPassPairingTokenConversationRules();
        this.masterPassPairingToken = null;
    }

    public MasterPassPairingToken getMasterPassPairingToken() {
        return masterPassPairingToken;
    }

    public void setMasterPassPairingToken(MasterPassPairingToken masterPassPairingToken) {
        this.masterPassPairingToken = masterPassPairingToken;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public class GetMasterPassPairingTokenConversationRules extends ConversationRules {

        @Override
        public boolean onParse(String response) {
            MasterPassPairingToken masterPassPairingTokenObject = this.parseSingleObject(
                    new MasterPassPairingToken(), response);

            // A null from parseSingleObject makes onParse report failure and leaves the stored
            // token unchanged, so it stays null unless an earlier parse on this conversation
            // succeeded.
            if (masterPassPairingTokenObject == null) {
                return false;
            }

            GetMasterPassPairingTokenConversation.this.setMasterPassPairingToken(masterPassPairingTokenObject);
            return true;
        }
    }
}
