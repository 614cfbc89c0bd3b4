/*
 * Posts a promotion code to the account. The caller sets the code, and the inner rules object
 * serializes it as the request body. Only the body is overridden here, so the URL and response
 * handling come from the base ConversationRules.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.promos;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PostPromotionCodeConversation extends Conversation {

	
	private PostPromotionCodeConversationRules rules ;
	
	private String promoCode = null ;
	
	public String getPromoCode () {
		return ( this.promoCode ) ;
	}
	
	public void setPromoCode ( String psyPromoCode ) {
		this.promoCode = psyPromoCode ;
	}

	public PostPromotionCodeConversation () {
		super() ;
		this.rules = new PostPromotionCodeConversationRules () ;
		this.promoCode = null ;
	}
	
	public ConversationRules getRules () {
		return ( this.rules ) ;
	}

	public class PostPromotionCodeConversationRules extends ConversationRules {

		public PostPromotionCodeConversationRules () {
			super () ;
		}
		
		
		/**
		 * The value is read when the body is built, so setPromoCode must be called before the
		 * request is sent; the JSON has the single field promoCode.
		 */
		public String getRequestData () {
			class RequestData {				
				public String promoCode = PostPromotionCodeConversation.this.getPromoCode();
			}
			RequestData rd = new RequestData () ;
			String requestBody = Pancake.make(JsonSerializer.class).serialize(rd) ;
			return requestBody ;
		}
	}
	
}
