/*
 * Resolves an NFC code to a zone without needing a signed-in user. The code given to setNfcCode
 * becomes the URL ending after the configured separator. The rules accept 200 and 404, so an
 * unknown code is not an error. onParse then stores the single zone from the "zones" array, or
 * null, so callers test getZone for null to tell a known code from an unknown one.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.zone.nfc;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;

public class GetNfcZoneConversation extends Conversation {
	
	private String nfcCode = null;
	private GetNfcZoneConversationRules rules = new GetNfcZoneConversationRules();
	private Zone zone = null;

	public String getNfcCode() {
		return nfcCode;
	}

	public void setNfcCode(String nfcCode) {
		this.nfcCode = nfcCode;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}

	public Zone getZone() {
		return zone;
	}

	public void setZone(Zone zone) {
		this.zone = zone;
	}

	public class GetNfcZoneConversationRules extends ConversationRules {
		
		@Override
		public boolean requiresUser() {
			return false;
		}
		
		@Override
		public String getUrlEnding() {
			return Pancake.make(RestConfiguration.class).getSeparator() + getNfcCode();
		}
		
		
		/**
		 * Accept only 200 and 404; a 404 is not treated as an error because it means
		 * that the entered code is invalid.
		 * @see us.mitavik.api.rest.core.ConversationRules#onResponseCode(int)
		 */
		@Override
		public boolean onResponseCode(int responseCode) {
			boolean result = false;

			// Any other status, such as 500, makes onResponseCode return false.
			if (responseCode == 404 || responseCode == 200) {
				result = true;
			}
			else {
				result = false;
			}
			
			return result;
		}
		
		@Override
		public boolean onParse(String json) {
			boolean result = true;
			ArrayList<Zone> zones = super.parseNamedJSONArray(new Instantiator<Zone>(){@Override
				public Zone newInstance() {
					return new Zone();}}, json, "zones");
			if (zones != null && zones.size()==1) {
				Zone z = zones.get(0);
				setZone(z);
				result = true;
			}
			else {
				// Clearing the zone here keeps a result from an earlier request from surviving a
				// 404 or an ambiguous reply; the parse still reports success.
				setZone(null);
				result = true;
			}
			
			return result;
		}
	}


}
