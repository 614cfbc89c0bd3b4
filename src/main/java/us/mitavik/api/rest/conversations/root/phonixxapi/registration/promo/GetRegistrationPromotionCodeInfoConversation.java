/*
 * Looks up details of a registration promotion code, without needing a user. The caller sets the
 * code, the rules append it to the URL after the separator, and a parsed PromotionCode is stored
 * for getPromoCodeInfo.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.registration.promo;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.PromotionCode;
import us.mitavik.pancake.Pancake;

public class GetRegistrationPromotionCodeInfoConversation extends Conversation{
	
	private GetPromotionCodeInfoConversationRules rules = new GetPromotionCodeInfoConversationRules();
	/**
	 * Starts as an empty string rather than null, so the URL ending never contains the text
	 * "null".
	 */
	private String promoCode = "";
	private PromotionCode promoCodeInfo = null;	
	
	
	public String getPromoCode() {
		return promoCode;
	}
	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
	
	public PromotionCode getPromoCodeInfo() {
		return promoCodeInfo;
	}
	public void setPromoCodeInfo(PromotionCode promoCodeInfo) {
		this.promoCodeInfo = promoCodeInfo;
	}
	
	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	public class GetPromotionCodeInfoConversationRules extends ConversationRules{
		
		@Override
		public boolean requiresUser(){
			return false;
		}
		
		@Override
		public String getUrlEnding(){
			// The code is appended exactly as given. For example, with separator "/" and code
			// SPRING the ending is /SPRING.
			return Pancake.make(RestConfiguration.class).getSeparator()+getPromoCode();
		}
		
		@Override
		public boolean onParse(String responseData){
			PromotionCode promoCode = super.parseSingleObject(new PromotionCode(), responseData);
			// A null parse result returns false, and the stored promotion info is left as it was.
			if (promoCode==null){
				return false;
			}
			setPromoCodeInfo(promoCode);
			return true;
		}
		
	}

}
