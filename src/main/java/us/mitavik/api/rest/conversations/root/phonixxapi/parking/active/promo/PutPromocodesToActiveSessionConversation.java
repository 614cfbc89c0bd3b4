/*
 * Adds a promo code and selected discounts to an active parking action and stores the promo
 * details that come back. The caller sets the action id, discounts and promo code, and the inner
 * rules class reads them through the outer getters when it builds the URL ending. A 200 or 201
 * status is accepted, and the body is parsed as one ParkingActionsPromoDetails object. That object
 * is then stored on the conversation for getParkingActionsPromoDetails.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.promo;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.ParkingActionsPromoDetails;
import us.mitavik.pancake.Pancake;

public class PutPromocodesToActiveSessionConversation extends
		Conversation {

	/**
	 * Stays null until a response parses successfully; a failed parse leaves any earlier value in
	 * place.
	 */
	private ParkingActionsPromoDetails parkingActionsPromoDetails = null;
	
	private PutPromocodesToActiveSessionConversationRules rules = new PutPromocodesToActiveSessionConversationRules();
	/**
	 * Placed directly in the URL path, so the default 0 is sent as is if the caller never sets it.
	 */
	private int parkingActionId = 0;
	private String selectedDiscounts = null;
	private String promoCode = null;
		
	public String getSelectedDiscounts() {
		return selectedDiscounts;
	}

	public void setSelectedDiscounts(String selectedDiscounts) {
		this.selectedDiscounts = selectedDiscounts;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public int getParkingActionId() {
		return parkingActionId;
	}

	public void setParkingActionId(int parkingActionId) {
		this.parkingActionId = parkingActionId;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	public class PutPromocodesToActiveSessionConversationRules extends ConversationRules{
		@Override
		public String getUrlEnding() {
			// Example: id 42, discounts "5" and code "SUMMER" give separator +
			// "42?selectedDiscounts=5&promoCode=SUMMER"; values are inserted as given, and a null
			// value appears as the text null.
			return Pancake.make(RestConfiguration.class).getSeparator() + getParkingActionId() + "?selectedDiscounts=" + getSelectedDiscounts() + "&promoCode=" + getPromoCode();
		}
		@Override
		public boolean onParse(String responseBody){
			ParkingActionsPromoDetails parkingActionsPromoDetails = super.parseSingleObject(new ParkingActionsPromoDetails(), responseBody);
			// A null result from parseSingleObject counts as a failed parse.
			if(null == parkingActionsPromoDetails){
				return false;
			}
			setParkingActionsPromoDetails(parkingActionsPromoDetails);
			return true;
		}
		@Override
		public boolean onResponseCode(int responseCode) {
			// Both 200 and 201 are accepted as success.
			return (responseCode == 201 || responseCode == 200);	
		}
	}

	public ParkingActionsPromoDetails getParkingActionsPromoDetails() {
		return parkingActionsPromoDetails;
	}

	public void setParkingActionsPromoDetails(
			ParkingActionsPromoDetails parkingActionsPromoDetails) {
		this.parkingActionsPromoDetails = parkingActionsPromoDetails;
	}
}
