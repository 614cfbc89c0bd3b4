/*
 * Requests a parking price for a zone. The URL is built from the zone code plus the serialized
 * parameter object. The caller fills a GetParkingZonePriceConversationParameters instance, either
 * the default one or one supplied through setParameters. The rules class reads it through
 * getParameters when building the URL, so changes made before the request is sent are used. A
 * successful body is parsed into one ParkingZonePriceResponse and stored for getPriceResponse.
 * There is no status-code override here, so which responses count as success is left to
 * ConversationRules.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.price;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationParameters;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.ParkingZonePriceResponse;
import us.mitavik.pancake.Pancake;

public class GetParkingZonePriceConversation extends Conversation {

	/**
	 * Package-private and created eagerly, so getParameters never returns null unless
	 * setParameters is given null.
	 */
	GetParkingZonePriceConversationParameters parameters = new GetParkingZonePriceConversationParameters();
	private GetParkingZonePriceConversationRules rules = new GetParkingZonePriceConversationRules();
	private ParkingZonePriceResponse priceResponse = null;
	
	public ParkingZonePriceResponse getPriceResponse() {
		return priceResponse;
	}

	public void setPriceResponse(ParkingZonePriceResponse priceResponse) {
		this.priceResponse = priceResponse;
	}

	public GetParkingZonePriceConversationParameters getParameters() {
		return parameters;
	}

	public void setParameters(GetParkingZonePriceConversationParameters parameters) {
		this.parameters = parameters;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	public class GetParkingZonePriceConversationRules extends ConversationRules{
		@Override
		public String getUrlEnding(){
			// Example: zone code "Z1" gives separator + "Z1" followed by whatever serialize()
			// returns for the current field values; a null zone code appears as the text null.
			return Pancake.make(RestConfiguration.class).getSeparator() + getParameters().getInternalZonecode() + getParameters().serialize();
		}
		@Override
		public boolean onParse(String responseBody){
			// A null result is reported as failure and leaves any earlier price response in place.
			ParkingZonePriceResponse priceResponse = parseSingleObject(new ParkingZonePriceResponse(), responseBody);
			
			if(null == priceResponse){
				return false;
			}
			setPriceResponse(priceResponse);
			return true;
		}
	}
	
	/**
	 * Holds the query values for a price request; the outer rules class turns them into the URL
	 * through serialize() from ConversationParameters.
	 */
	public class GetParkingZonePriceConversationParameters extends ConversationParameters{
		/**
		 * The int fields start at Integer.MIN_VALUE rather than 0, so a value never set stays
		 * separate from a 0 the caller chooses.
		 */
		private int ParkingActionId = Integer.MIN_VALUE;
		private String VehicleVrn= null;
		private String VehicleVrnState = null; 
		private int VehicleId = Integer.MIN_VALUE;;
		private String InternalZonecode = null;
		private String TimeBlockUnit= null;
		private int TimeBlockQuantity = Integer.MIN_VALUE;
		/**
		 * Boxed Integer, so "not set" is null here, unlike the MIN_VALUE start used by the int
		 * fields.
		 */
		private Integer selectedBillingMethodId = null;
		/**
		 * Discounts and promo code are plain strings passed through as given, as in the promo
		 * conversation.
		 */
		private String selectedDiscounts = null;
		private String promoCode = null;
		
		public int getParkingActionId() {
			return ParkingActionId;
		}
		public void setParkingActionId(int parkingActionId) {
			ParkingActionId = parkingActionId;
		}
		public String getVehicleVrn() {
			return VehicleVrn;
		}
		public void setVehicleVrn(String vehicleVrn) {
			VehicleVrn = vehicleVrn;
		}
		public String getVehicleVrnState() {
			return VehicleVrnState;
		}
		public void setVehicleVrnState(String vehicleVrnState) {
			VehicleVrnState = vehicleVrnState;
		}
		public int getVehicleId() {
			return VehicleId;
		}
		public void setVehicleId(int vehicleId) {
			VehicleId = vehicleId;
		}
		public String getInternalZonecode() {
			return InternalZonecode;
		}
		public void setInternalZonecode(String internalZonecode) {
			InternalZonecode = internalZonecode;
		}
		public String getTimeBlockUnit() {
			return TimeBlockUnit;
		}
		public void setTimeBlockUnit(String timeBlockUnit) {
			TimeBlockUnit = timeBlockUnit;
		}
		public int getTimeBlockQuantity() {
			return TimeBlockQuantity;
		}
		public void setTimeBlockQuantity(int timeBlockQuantity) {
			TimeBlockQuantity = timeBlockQuantity;
		}

		public Integer getSelectedBillingMethodId() {
			return selectedBillingMethodId;
		}

		public void setSelectedBillingMethodId(Integer selectedBillingMethodId) {
			this.selectedBillingMethodId = selectedBillingMethodId;
		}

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
			this.promoCode = promoCode ;
		}
		
	}
}
