/*
 * Creates an eval record for a ticket code and vehicle by sending a POST with a JSON body, and
 * stores the returned record. A 201 response is parsed into an EvalRecord. A 404 yields a fresh
 * record marked not valid instead of an error. The request requires a user.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.offstreet.ticket;

import org.json.JSONObject;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestRequest;
import us.mitavik.api.rest.data.EvalRecord;

public class CreateEvalRecordConversation extends Conversation {

	// The ticket code sent as TicketCodeId (string)
	private String ticketId = null;
	// The vehicle id sent as VehicleId (int)
	private int vehicleId = 0;
	private EvalRecord record = null;
	
	private CreateEvalRecordConversationRules rules = new CreateEvalRecordConversationRules();
	
	@Override
	public ConversationRules getRules() {
		return rules;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public int getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}

	public EvalRecord getRecord() {
		return record;
	}

	public void setRecord(EvalRecord record) {
		this.record = record;
	}

	public class CreateEvalRecordConversationRules extends ConversationRules{

		@Override
		public RestRequest onBuildRequest() {
			RestRequest request = new RestRequest();
			request.setUrl(getUrl());
			request.addDefaultRestHeaders();
			request.setMethod(RestRequest.RequestMethod.POST);
			// Example: ticket "AB12" and vehicle 7 give {"TicketCodeId":"AB12","VehicleId":7}.
			// JSONObject.quote escapes the code, and String.valueOf turns a null ticket into the
			// quoted text "null".
			request.setData("{\"TicketCodeId\":" + JSONObject.quote(String.valueOf(getTicketId())) + ",\"VehicleId\":" + getVehicleId() + "}");
			return request;
		}

		@Override
		public boolean onParse(String responseBody) {
			EvalRecord record = new EvalRecord();
			// A 404 skips parsing, so the stored record only reports that it is not valid.
			if(getResponseCode() == 404){
				record.setValid(false);
			}else{
				record = super.parseSingleObject(record, responseBody);
			}
			
			// Only the parse path can produce null here.
			if(null == record){
				return false;
			}
			setRecord(record);
			return true;
		}
		
		@Override
		public boolean onResponseCode(int responseCode){
			// Only 201 and 404 are accepted; a 200 is not treated as success.
			return (responseCode == 404 || responseCode == 201);
		}
		
		@Override 
		public boolean requiresUser(){
			return true;
		}
		
	}
}
