/*
 * Requests the parking zones for one internal zone code. The URL ending joins the configured
 * separator, the conversation's zone code and the serialized query parameters, and the response's
 * "zones" array becomes a list of Zone objects kept on the conversation. Rules and parameters are
 * inner classes that read the enclosing instance's fields when called, so the zone code and
 * parameters should be set before the request is built. getZones returns null until a parse
 * succeeds.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.zone;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationParameters;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;

// Gets the parking zones for an internal zone code
public class GetParkingZoneConversation extends Conversation {

	private GetParkingZoneConversationRules rules = new GetParkingZoneConversationRules();
	private GetParkingZoneConversationParameters parameters = new GetParkingZoneConversationParameters();
	/**
	 * Replaced only on a successful parse; a failed parse leaves the earlier list, or null, in
	 * place.
	 */
	private ArrayList<Zone> zones = null;
	/**
	 * This field, not the parameter object's field of the same name, is what goes into the URL
	 * path.
	 */
	private String internalZoneCode = null;
	
	public GetParkingZoneConversationParameters getParameters() {
		return parameters;
	}

	public void setParameters(GetParkingZoneConversationParameters parameters) {
		this.parameters = parameters;
	}

	public ArrayList<Zone> getZones() {
		return zones;
	}

	public void setZones(ArrayList<Zone> zones) {
		this.zones = zones;
	}
	
	public String getInternalZoneCode() {
		return internalZoneCode;
	}

	public void setInternalZoneCode(String internalZoneCode) {
		this.internalZoneCode = internalZoneCode;
	}

	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	public class GetParkingZoneConversationRules extends ConversationRules {
		public String getUrlEnding() {
			// If the separator is "/" and the code is "A12", the ending is "/A12" plus whatever
			// serialize returns; a null code is concatenated as the text "null".
			return Pancake.make(RestConfiguration.class).getSeparator() + getInternalZoneCode() + parameters.serialize();
		}
		
		@Override
		public boolean onParse(String responseData) {
			// Each array entry gets a fresh Zone from the Instantiator; a null result is reported
			// as a parse failure and zones is left unchanged.
			ArrayList<Zone> parse = parseNamedJSONArray(new Instantiator<Zone>(){
				@Override
				public Zone newInstance() {
					return new Zone();
				}
			}, responseData, "zones");
			if (parse == null) {
				return false;
			} else {
				setZones(parse);
				return true;
			}
		}
	}
	
	/**
	 * Non-static inner class, so it can only be created through an enclosing conversation
	 * instance.
	 */
	public class GetParkingZoneConversationParameters extends ConversationParameters {

		/**
		 * Integer.MIN_VALUE, Float.MIN_VALUE and null are the initial values for any field a
		 * caller has not set.
		 */
		private int parkingActionId = Integer.MIN_VALUE;
		private String vehicleVrn = null;
		private String vehicleVrnState = null;
		private int vehicleId = Integer.MIN_VALUE;
		private String internalZoneCode = null;
		private String signageCode = null;
		private float lon = Float.MIN_VALUE;
		private float lat = Float.MIN_VALUE;
		private float radius = Float.MIN_VALUE;
		private int maxResults = Integer.MIN_VALUE;		
		
		public int getParkingActionId() {
			return parkingActionId;
		}

		public void setParkingActionId(int parkingActionId) {
			this.parkingActionId = parkingActionId;
		}

		public String getVehicleVrn() {
			return vehicleVrn;
		}

		public void setVehicleVrn(String vehicleVrn) {
			this.vehicleVrn = vehicleVrn;
		}

		public String getVehicleVrnState() {
			return vehicleVrnState;
		}

		public void setVehicleVrnState(String vehicleVrnState) {
			this.vehicleVrnState = vehicleVrnState;
		}

		public int getVehicleId() {
			return vehicleId;
		}

		public void setVehicleId(int vehicleId) {
			this.vehicleId = vehicleId;
		}

		public String getInternalZoneCode() {
			return internalZoneCode;
		}

		public void setInternalZoneCode(String internalZoneCode) {
			this.internalZoneCode = internalZoneCode;
		}

		public String getSignageCode() {
			return signageCode;
		}

		public void setSignageCode(String signageCode) {
			this.signageCode = signageCode;
		}

		public float getLon() {
			return lon;
		}

		public void setLon(float lon) {
			this.lon = lon;
		}

		public float getLat() {
			return lat;
		}

		public void setLat(float lat) {
			this.lat = lat;
		}

		public float getRadius() {
			return radius;
		}

		public void setRadius(float radius) {
			this.radius = radius;
		}

		public int getMaxResults() {
			return maxResults;
		}

		public void setMaxResults(int maxResults) {
			this.maxResults = maxResults;
		}

	}

}
