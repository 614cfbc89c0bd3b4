/*
 * Fetches the payment options for a single zone. The caller sets the internal zone code, the rules
 * append it to the request URL, and a parsed reply is stored for getZonePaymentOptions to read.
 * The rules are an inner (non-static) class, so they read and write this conversation's fields
 * directly.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.paymentoptions.zone;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.ZonePaymentOptions;
import us.mitavik.pancake.Pancake;

public class GetZonePaymentOptionsConversation extends Conversation{
	
	private GetZonePaymentOptionsConversationRules rules = new GetZonePaymentOptionsConversationRules();
	private ZonePaymentOptions zonePaymentOptions = null;
	private String internalZoneCode = null;
	
	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	public String getInternalZoneCode() {
		return internalZoneCode;
	}
	public void setInternalZoneCode(String internalZoneCode) {
		this.internalZoneCode = internalZoneCode;
	}
	public ZonePaymentOptions getZonePaymentOptions() {
		return zonePaymentOptions;
	}
	public void setZonePaymentOptions(ZonePaymentOptions zonePaymentOptions) {
		this.zonePaymentOptions = zonePaymentOptions;
	}
	
	public class GetZonePaymentOptionsConversationRules extends ConversationRules{
		
		@Override
		public String getUrlEnding(){
			// The URL ending is the configured separator followed by the zone code. If the code is
			// still null, Java string concatenation inserts the text "null", so set the code
			// before the request is built.
			return Pancake.make(RestConfiguration.class).getSeparator()+internalZoneCode;
		}
		
		@Override
		public boolean onParse(String responseData){
			ZonePaymentOptions options = super.parseSingleObject(new ZonePaymentOptions(), responseData);
			// A null parse result is reported as failure by returning false, and any options
			// stored earlier are left unchanged.
			if (options==null){
				return false;
			}
			setZonePaymentOptions(options);
			return true;
		}
		
	}

}
