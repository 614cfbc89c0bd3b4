/*
 * Fetches zone information for a zone number and exposes every zone in the reply as an array.
 * getUrlEnding appends the separator and zoneNumber, and the rules accept both 200 and 404.
 * onParse converts the "zones" list into a Zone array stored on the conversation.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.zones;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;

public class GetZoneInfoConversation extends Conversation {
	
	private GetZoneInfoConversationRules rules = new GetZoneInfoConversationRules();
	private Zone[] zones = null;
	/**
	 * Requests use "42" unless setZoneNumber replaces it.
	 */
	private String zoneNumber = "42";
	
	public Zone[] getZones() {
		return zones;
	}
	public void setZones(Zone[] zones) {
		this.zones = zones;
	}
	
	public String getZoneNumber() {
		return zoneNumber;
	}
	public void setZoneNumber(String zoneNumber) {
		this.zoneNumber = zoneNumber;
	}
	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	
	public class GetZoneInfoConversationRules extends ConversationRules {
		
		@Override
		public String getUrlEnding() {
			return Pancake.make(RestConfiguration.class).getSeparator() + getZoneNumber();
		}
		
		@Override
		public boolean onParse(String json) {
			// A zero-length array only tells toArray the element type; toArray allocates a new
			// array of the list's size, so three parsed zones give a Zone[3].
			Zone dummy[] = new Zone[0];
			ArrayList<Zone> zones = super.parseNamedJSONArray(new Instantiator<Zone>(){@Override
				public Zone newInstance() {
					return new Zone();}}, json, "zones");
			Zone array[] = null;
			if (zones != null) {
				array = zones.toArray(dummy);
				setZones(array);
				return true;
			}
			else {
				return false;
			}
		}

        @Override
        public boolean onResponseCode(int responseCode) {
            if( responseCode == 404 || responseCode == 200 )
                return true;
            return false;
        }

    }

}
