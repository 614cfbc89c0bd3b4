/*
 * Fetches the account's promotion codes. onParse reads the "discounts" array and replaces the
 * stored list with it, keeping the server's order.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.promos;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.PromotionCode;

public class GetPromotionCodesConversation extends Conversation {
	
	
	private GetPromotionCodesConversationRules rules ;
	
	/**
	 * Starts as an empty list, so getPromoCodes is non-null before any response and after a failed
	 * parse.
	 */
	private ArrayList <PromotionCode> promoCodes = new ArrayList <PromotionCode> () ;
	
	public ArrayList <PromotionCode> getPromoCodes () {
		return ( this.promoCodes ) ;
	}
	
	public void setPromoCodes ( ArrayList  <PromotionCode> pdict ) {
		this.promoCodes = pdict ;		
	}
	
	public GetPromotionCodesConversation () {
		super () ;
		this.rules = new GetPromotionCodesConversationRules() ;
		this.promoCodes = new ArrayList <PromotionCode> () ;
	}
	
	public ConversationRules getRules () {
		return ( this.rules ) ;
	}
	
	public class GetPromotionCodesConversationRules extends ConversationRules {
		public GetPromotionCodesConversationRules () {
			super () ;
		}
		
		public boolean onParse ( String psyResponse ) {
			// Unlike the zone variant, no sort is applied, so the list keeps the order of the
			// response.
			ArrayList <PromotionCode> pdict = super.parseNamedJSONArray(new Instantiator <PromotionCode> () { public PromotionCode newInstance () { return ( new PromotionCode ()) ; } }, psyResponse, "discounts" ) ;
			if ( pdict == null ) return ( false ) ;
			GetPromotionCodesConversation.this.setPromoCodes(pdict);
			return ( true ) ;
		}
	}

	
}
