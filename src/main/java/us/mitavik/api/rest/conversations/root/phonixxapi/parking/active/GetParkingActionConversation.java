/*
 * Fetches one parking action by its numeric id. The rules append the id to the configured
 * separator, then read the body's "actions" array and accept it only when it holds exactly one
 * entry. That entry is stored on the outer object and stamped with the device's current time,
 * formatted by DateFormatter.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.active;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.DateFormatter;

public class GetParkingActionConversation extends Conversation 
{

	private GetParkingActionConversationRules rules = new GetParkingActionConversationRules();
	private ParkingAction parkingAction = null;
	/**
	 * Defaults to 0, so the URL ends in the separator plus "0" unless setId is called first.
	 */
	private int id = 0;
	
	@Override
	public ConversationRules getRules() 
	{
		return rules;
	}
	
	public ParkingAction getParkingAction()
	{
		return parkingAction;
	}

	public void setParkingAction(ParkingAction parkingAction)
	{
		this.parkingAction = parkingAction;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public class GetParkingActionConversationRules extends ConversationRules
	{
		public String getUrlEnding()
		{
			return Pancake.make(RestConfiguration.class).getSeparator() + getId() ;
		}
		
		
		@Override 
		public boolean onParse(String data)
		{
			ArrayList<ParkingAction> parkingActions = super.parseBasicApiArray(new Instantiator<ParkingAction>() {
				@Override
				public ParkingAction newInstance() {
					return new ParkingAction();
				}
			} , data, "actions");
			// A null array, an empty one or one with two or more entries all count as failure, and
			// the stored action is left unchanged.
			if (parkingActions != null && parkingActions.size() == 1)
			{
				setParkingAction(parkingActions.get(0));
				Date date = Calendar.getInstance(TimeZone.getDefault()).getTime();
				getParkingAction().nowDeviceLocal = new DateFormatter().getISO8601FromDate(date);
			}
			else
			{
				return false;
			}
			
			return true;
		}
		
	}
}
