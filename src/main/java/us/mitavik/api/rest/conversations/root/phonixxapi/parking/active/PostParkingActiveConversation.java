/*
 * Sends a new parking request. The caller fills a PostParkingActiveConversationParameters,
 * optionally with a nested Verification, and the rules serialize that object as the request body.
 * A 200 or 201 response is read into IntContainer, and only its parkingActionId is kept on the
 * outer object. The raw response body is also copied into the static meterIntegrationvalue.
 * PutParkingActiveConversation reuses the parameters class and IntContainer, so changes to either
 * affect both requests.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.active;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationParameters;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PostParkingActiveConversation extends Conversation 
{

	private PostParkingActiveConversationRules rules;
	private PostParkingActiveConversationParameters parameters;
	private int parkingActionId = 0;
	/**
	 * Static, so one value is shared by every instance. Each onParse call overwrites it with the
	 * raw body before parsing, even when parsing then fails.
	 */
	public static String meterIntegrationvalue;
	{
		rules = new PostParkingActiveConversationRules();
		parameters = new PostParkingActiveConversationParameters();
	}

	public PostParkingActiveConversationParameters getParameters() {
		return parameters;
	}

	public void setParameters(PostParkingActiveConversationParameters parameters) {
		this.parameters = parameters;
	}

	public int getParkingActionId() {
		return parkingActionId;
	}

	public void setParkingActionId(int parkingActionId) {
		this.parkingActionId = parkingActionId;
	}
	@Override
	public ConversationRules getRules() 
	{
		return rules;
	}
	
	
	
	/**
	 * Attached through setVerificationParameters; until then the parameters hold null in its
	 * place.
	 */
	public static class Verification extends ConversationParameters{
		
		private String token;
		private String lpn;
		private String zonecode;
		private boolean isExtension;
		/**
		 * Independent of the outer conversation's parkingActionId; nothing in this class copies
		 * one into the other.
		 */
		private int parkingActionId = 0;
		
		
		

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getLpn() {
			return lpn;
		}

		public void setLpn(String lpn) {
			this.lpn = lpn;
		}

		public String getZonecode() {
			return zonecode;
		}

		public void setZonecode(String zonecode) {
			this.zonecode = zonecode;
		}

		public boolean isExtension() {
			return isExtension;
		}

		public void setIsExtension(boolean isExtension) {
			this.isExtension = isExtension;
		}

		

		public int getParkingActionId() {
			return parkingActionId;
		}

		public void setParkingActionId(int parkingActionId) {
			this.parkingActionId = parkingActionId;
		}
		
		
		

		
		
		
	}
	
	public static class PostParkingActiveConversationParameters extends ConversationParameters 
	{
		private String InternalZoneCode = null;
		private String SpaceNumber = null;
		private String sourceAppKey =null;
		/**
		 * VehicleId and DurationInMinutes start at Integer.MIN_VALUE rather than 0, so a value
		 * never set is distinguishable from a real zero.
		 */
		private int VehicleId = Integer.MIN_VALUE;
		private String VehicleVrn = null;
		private String VehicleVrnState = null;
		private int DurationInMinutes = Integer.MIN_VALUE;
		private String Device = null;
		private String PushToken = null;
		private Verification verification = null;
		/**
		 * Boxed Integer, so unlike the int fields it can be set to null; it starts at 0.
		 */
		private Integer selectedBillingMethodId = 0;
		private String selectedDiscounts = null;
		private String promoCode = null;
		
		public Verification getVerificationParameters()
		{
			return verification;
		}
		public void setVerificationParameters(Verification verification)
		{
			this.verification = verification;
		}
		public String getInternalZoneCode() {
			return InternalZoneCode;
		}
		public void setInternalZoneCode(String internalZoneCode) {
			InternalZoneCode = internalZoneCode;
		}
		public String getSourceAppKey() {
			return sourceAppKey;
		}
		public void setSourceAppKey(String sourceAppKey) {
			this.sourceAppKey = sourceAppKey;
		}

		public String getSpaceNumber() {
			return SpaceNumber;
		}
		public void setSpaceNumber(String spaceNumber) {
			SpaceNumber = spaceNumber;
		}
		public int getVehicleId() {
			return VehicleId;
		}
		public void setVehicleId(int vehicleId) {
			VehicleId = vehicleId;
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
		public int getDurationInMinutes() {
			return DurationInMinutes;
		}
		public void setDurationInMinutes(int durationInMinutes) {
			DurationInMinutes = durationInMinutes;
		}
		public String getDevice() {
			return Device;
		}
		public void setDevice(String device) {
			Device = device;
		}
		public String getPushToken() {
			return PushToken;
		}
		public void setPushToken(String pushToken) {
			PushToken = pushToken;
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
			this.promoCode = promoCode;
		}

		

		
		
	}

	public class PostParkingActiveConversationRules extends ConversationRules
	{
		
		
		@Override
		public String getRequestData()
		{
			// Serializes whatever object the parameters field holds at call time, so a
			// setParameters call made beforehand replaces the whole body.
			return Pancake.make(JsonSerializer.class).serialize(parameters);
		}
		
		@Override 
		public boolean onParse(String data)
		{
			// IntContainer declares only parkingActionId, so that is the only value this method
			// copies from the response.
			IntContainer container=new IntContainer();
			meterIntegrationvalue = data;
			IntContainer parkingAction = parseSingleObject(container, data);
			// On a null result the method returns false, and the earlier parkingActionId stays as
			// it was.
			if (parkingAction != null)
			{
				setParkingActionId(parkingAction.parkingActionId);
				return true;
			}
			
			return false;
		}

		@Override 
		public boolean onResponseCode(int code) 
		{
			// Only 200 and 201 are accepted; this hook rejects any other code.
			return (code == 201) || (code == 200);
		}

		
		
	}
	
	public static class IntContainer
	{
		public int parkingActionId = 0;
	}
}
