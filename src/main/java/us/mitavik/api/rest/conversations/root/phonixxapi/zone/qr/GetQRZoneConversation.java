/*
 * Resolves a scanned QR code to a zone. The QR code becomes the URL ending after the configured
 * separator, and onParse stores the sole element of the "zones" array. onParse fails unless
 * exactly one zone comes back.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.zone.qr;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;

public class GetQRZoneConversation extends Conversation {
	
	/**
	 * Must be set before the request; a null code yields the separator followed by the text
	 * "null".
	 */
	private String qrCode = null;
	private GetQRZoneConversationRules rules = new GetQRZoneConversationRules();
	private Zone zone = null;

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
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

	public class GetQRZoneConversationRules extends ConversationRules {
		@Override
		public String getUrlEnding() {
			return Pancake.make(RestConfiguration.class).getSeparator() + getQrCode();
		}
		
		@Override
		public boolean onParse(String json) {
			boolean result = true;
			ArrayList<Zone> zones = super.parseNamedJSONArray(new Instantiator<Zone>(){@Override
				public Zone newInstance() {
					return new Zone();}}, json, "zones");
			// With no zones or several, the result is false and the zone set by an earlier parse
			// is left as it was.
			if (zones != null && zones.size()==1) {
				Zone z = zones.get(0);
				setZone(z);
			}
			else {
				result = false;
			}
			
			return result;
		}
	}


}
