/*
 * Fetches the promotion codes for one zone and parking action and keeps them sorted by claim time.
 * The caller sets the zone code and parking action id, and the inner rules object reads both back
 * through the outer instance to build the URL ending. When a response arrives, onParse reads the
 * "discounts" array and passes it to setPromotion, which sorts it before storing it.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.promo.zone;

import java.util.ArrayList;
import java.util.Collections;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.PromotionCode;
import us.mitavik.pancake.Pancake;

public class GetPromotionCodesForActiveSession extends Conversation {

	
	private String internalZoneCode ;
	
	
	
	public String getInternalZoneCode() {
		return internalZoneCode;
	}
	
	public void setInternalZoneCode ( String psyInternalZoneCode ) {
		this.internalZoneCode = psyInternalZoneCode ;
	}

	
	private int parkingActionId = 0;
	
	public int getParkingActionId() {
		return parkingActionId;
	}



	public void setParkingActionId(int parkingActionId) {
		this.parkingActionId = parkingActionId;
	}



	/**
	 * Stays null until a response parses successfully, so callers must handle null.
	 */
	private ArrayList <PromotionCode> promotion = null ;
	
	public ArrayList <PromotionCode> getPromotion () {
		return ( this.promotion ) ;
	}
	
	/**
	 * Sorts the given list in place by claim time before keeping it, so the list must be non-null
	 * and the caller's own list is reordered too.
	 */
	public void setPromotion ( ArrayList <PromotionCode> pdict ) {
		Collections.sort(pdict,PromotionCode.SORT_BY_CLAIM_TIME);
		this.promotion = pdict;
	}
	
	
	private GetPromotionCodesForZoneConversationRules rules ;
	public GetPromotionCodesForActiveSession () {
		super () ;
		this.rules = new GetPromotionCodesForZoneConversationRules();
		this.parkingActionId=0;
		this.promotion = null ;
	}
	
	public ConversationRules getRules () {
		return ( this.rules ) ;
	}
	
	
	
	public class GetPromotionCodesForZoneConversationRules extends ConversationRules {
		
		public GetPromotionCodesForZoneConversationRules () {
			super () ;
		}
		
		public String getUrlEnding () {					
			// With separator "/", zone "Z1" and id 42 this gives "/Z1?parkingActionId=42"; an id
			// that was never set gives "?parkingActionId=0".
			String psyUrlEdning = Pancake.make(RestConfiguration.class).getSeparator() + GetPromotionCodesForActiveSession.this.getInternalZoneCode()+"?parkingActionId="+ GetPromotionCodesForActiveSession.this.getParkingActionId();
			return ( psyUrlEdning ) ;
		}
		
		
		public boolean onParse ( String psyResponse ) {
			ArrayList <PromotionCode> pdict = super.parseNamedJSONArray(new Instantiator <PromotionCode> () { public PromotionCode newInstance () { return ( new PromotionCode ()) ; } }, psyResponse, "discounts" ) ;
			// A failed parse returns false and leaves the promotion list as it was.
			if ( pdict == null ) return ( false ) ;
			GetPromotionCodesForActiveSession.this.setPromotion(pdict);
			return ( true ) ;
		}
	}

	
}
