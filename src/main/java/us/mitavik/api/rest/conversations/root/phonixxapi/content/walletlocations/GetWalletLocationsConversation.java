/*
 * Fetches wallet locations and keeps the parsed object on the conversation. The rules object
 * parses the response as one object and only replaces the stored value on success.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.content.walletlocations;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.WalletLocations;

/**
 * Get locations from Server
 */
public class GetWalletLocationsConversation extends Conversation {
    private WalletLocations walletLocations = null;

    private GetWalletLocationsConversationRules rules = new GetWalletLocationsConversationRules();

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    /**
     * Gets the wallet standard locations. Note: May return null.
     * @return WalletLocations, or null if not initialized
     */
    public WalletLocations getWalletLocations() {
        return walletLocations;
    }

    public void setWalletLocations(WalletLocations walletLocations) {
        this.walletLocations = walletLocations;
    }

    public class GetWalletLocationsConversationRules extends ConversationRules {

        /**
         * The response is parsed into a fresh WalletLocations; on a null result it returns false
         * before the setter runs, so any value set earlier is kept.
         */
        @Override
        public boolean onParse(String data) {
            WalletLocations walletLocations = super.parseSingleObject(new WalletLocations(), data);
            if (walletLocations == null)
                return false;
            setWalletLocations(walletLocations);
            return true;
        }
    }
}
