/*
 * Updates an existing parking action. The caller sets parkingActionIdParameter to pick the action
 * and fills the shared PostParkingActiveConversation parameters. The rules put that id in the URL
 * suffix and send the serialized parameters as the body. A 200 or 201 response is read into
 * IntContainer, and its parkingActionId is stored in parkingActionId, so the outgoing and returned
 * ids are kept in separate fields.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.active;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PutParkingActiveConversation extends Conversation 
{

	private PutParkingActiveConversationRules rules;
	private PostParkingActiveConversation.PostParkingActiveConversationParameters parameters;
	private int parkingActionId = 0;
	/**
	 * Only this id goes into the URL; it stays 0 unless set, which gives the separator plus "0".
	 */
	private int parkingActionIdParameter = 0;
	
	{
		rules = new PutParkingActiveConversationRules();
		parameters = new PostParkingActiveConversation.PostParkingActiveConversationParameters();
	}

	public PostParkingActiveConversation.PostParkingActiveConversationParameters getParameters() {
		return parameters;
	}

	public void setParameters(PostParkingActiveConversation.PostParkingActiveConversationParameters parameters) {
		this.parameters = parameters;
	}

	public int getParkingActionId() {
		return parkingActionId;
	}

	public void setParkingActionId(int parkingActionId) {
		this.parkingActionId = parkingActionId;
	}
	
	

	public int getParkingActionIdParameter() {
		return parkingActionIdParameter;
	}

	public void setParkingActionIdParameter(int parkingActionIdParameter) {
		this.parkingActionIdParameter = parkingActionIdParameter;
	}

	@Override
	public ConversationRules getRules() 
	{
		return rules;
	}
	
	public class PutParkingActiveConversationRules extends ConversationRules
	{
		
		
		@Override
		public String getRequestData()
		{
			return Pancake.make(JsonSerializer.class).serialize(parameters);
		}
		
		@Override 
		public String getUrlEnding()
		{
			// With parkingActionIdParameter 42 the suffix is the configured separator followed by
			// "42".
			return Pancake.make(RestConfiguration.class).getSeparator() + getParkingActionIdParameter();
		}
		
		@Override 
		public boolean onParse(String data)
		{
			PostParkingActiveConversation.IntContainer container = new PostParkingActiveConversation.IntContainer(); 
			PostParkingActiveConversation.IntContainer parkingAction = parseSingleObject(container, data);
			
			// A null parse result returns false and keeps the previous parkingActionId.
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
			return (code == 201) || (code == 200);
		}

		
		
	}
}
