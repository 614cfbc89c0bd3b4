/*
 * Looks up one zone by its internal code and keeps it on the conversation. getUrlEnding appends
 * the separator and internalZoneCode, so the code should be set before the request. onParse reads
 * the "zones" array and stores its only element.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.zone;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;

public class GetSingleZoneInfoConversation extends Conversation {
	
	
	private String internalZoneCode = null;
	private Zone zone = null;
	private GetSingleZoneInfoConversationRules rules = new GetSingleZoneInfoConversationRules();
	
	public String getInternalZoneCode() {
		return internalZoneCode;
	}
	public void setInternalZoneCode(String internalZoneCode) {
		this.internalZoneCode = internalZoneCode;
	}
	public Zone getZone() {
		return zone;
	}
	public void setZone(Zone zone) {
		this.zone = zone;
	}
	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	
	public class GetSingleZoneInfoConversationRules extends ConversationRules {
		
		@Override
		public String getUrlEnding() {
			// A null internalZoneCode is concatenated as the text "null".
			return Pancake.make(RestConfiguration.class).getSeparator() + getInternalZoneCode();
		}
		
		@Override
		public boolean onParse(String json) {
			Zone dummy = new Zone();
			ArrayList<Zone> zones = super.parseNamedJSONArray(new Instantiator<Zone>(){@Override
				public Zone newInstance() {
					return new Zone();}}, json, "zones");
			// Only exactly one zone succeeds; an empty array or two zones fails the parse and
			// leaves the stored zone untouched.
			if (zones != null && zones.size()==1) {
				setZone(zones.get(0));
				return true;
			}
			else {
				return false;
			}
		}
	}

}
