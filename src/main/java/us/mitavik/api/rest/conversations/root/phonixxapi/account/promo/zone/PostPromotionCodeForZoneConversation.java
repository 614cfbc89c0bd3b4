/*
 * Submits a promotion code for a zone and keeps the code details the server sends back. The caller
 * sets the promo code and the zone code first. The inner rules object reads both through the outer
 * instance: the zone goes into the URL ending and the code into the JSON body. onParse then stores
 * the parsed reply in promoCodeInfo.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.promo.zone;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.PromotionCode;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PostPromotionCodeForZoneConversation extends Conversation {
	
	
	private PostPromotionCodeForZoneConversationRules rules ;
	
	private String promoCode = null ;
	
	public String getPromoCode () {
		return ( this.promoCode ) ;
	}
	
	public void setPromoCode ( String psyPromoCode ) {
		this.promoCode = psyPromoCode ;
	}

	
	private String internalZoneCode = null ;
	
	public String getInternalZoneCode () {
		return ( this.internalZoneCode ) ;
	}
	
	public void setInternalZoneCode ( String psyInternalZoneCode ) {
		this.internalZoneCode = psyInternalZoneCode ;
	}

	private PromotionCode promoCodeInfo ;

	public PromotionCode getPromoCodeInfo () {
		return ( this.promoCodeInfo ) ;
	}
	
	public void setPromoCodeInfo ( PromotionCode pPromotionCode ) {
		this.promoCodeInfo = pPromotionCode ;
	}

	public PostPromotionCodeForZoneConversation () {
		super () ;
		this.rules = new PostPromotionCodeForZoneConversationRules () ;
		this.promoCode = null ;
		this.internalZoneCode = null ;
		// Starts with an empty PromotionCode, so getPromoCodeInfo is non-null even before any
		// response.
		this.promoCodeInfo = new PromotionCode () ;
	}
	
	public ConversationRules getRules () {
		return ( this.rules ) ;
	}
	
	public class PostPromotionCodeForZoneConversationRules extends ConversationRules {
		
		public PostPromotionCodeForZoneConversationRules () {
			super () ;
		}
		
		public String getUrlEnding ()	 {
			// Only the separator and zone code, with no query string; a zone "Z1" with separator
			// "/" gives "/Z1".
			String psyUrlEnding = Pancake.make(RestConfiguration.class).getSeparator() + PostPromotionCodeForZoneConversation.this.getInternalZoneCode() ;
			return ( psyUrlEnding ) ;
		}
		
		public String getRequestData () {
			// The local class exists only so the serializer sees one public field named promoCode;
			// its value is read when the instance is created, on each call.
			class RequestData {				
				public String promoCode = PostPromotionCodeForZoneConversation.this.getPromoCode();
			}
			RequestData rd = new RequestData () ;
			String requestBody = Pancake.make(JsonSerializer.class).serialize(rd) ;
			return requestBody ;
		}
		
		public boolean onParse ( String psyResponse ) {
			// A fresh PromotionCode is handed in to be filled; on a null result this returns false
			// and the earlier promoCodeInfo stays.
			PromotionCode parsedPromotionCode = super.parseSingleObject(new PromotionCode () , psyResponse ) ;
			if ( parsedPromotionCode == null ) return ( false ) ;
			PostPromotionCodeForZoneConversation.this.setPromoCodeInfo(parsedPromotionCode);
			return ( true ) ;
		}		
		
	}

	
}
