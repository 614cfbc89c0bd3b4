/*
 * Lists parking actions. The rules accept response codes 200 and 404 and treat 404 as an empty
 * list. Otherwise they read the body's "actions" array into parkingActions and stamp every entry
 * with the device's current time through DateFormatter.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.active;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.tools.DateFormatter;

public class GetParkingActionListConversation extends Conversation 
{

	protected GetParkingActionListConversationRules rules;

	{
		rules = new GetParkingActionListConversationRules();
	}

	@Override
	public ConversationRules getRules() 
	{
		return rules;
	}

	/**
	 * Null until a parse succeeds; a 404 sets it to an empty list.
	 */
	private ArrayList<ParkingAction> parkingActions = null;

	class GetParkingActionListConversationRules extends ConversationRules
	{

		@Override 
		public boolean onParse(String data)
		{
			// Checked before parsing, so a 404 body is never read as an array.
			if (getResponseCode() == 404)
			{
				setParkingActions(new ArrayList<ParkingAction>());
				return true;
			}
			
			ArrayList<ParkingAction>  parkingActions = super.parseBasicApiArray( new Instantiator<ParkingAction>()
					{
						@Override
						public ParkingAction newInstance() 
						{
							return new ParkingAction();
						}
					}, data, "actions");

			if (parkingActions == null)
			{
				return false;
			}
			
			setParkingActions(parkingActions);
			
			for (ParkingAction action : parkingActions)
			{
				// The time is taken inside the loop, so each action gets its own reading rather
				// than one shared value.
				Date date = Calendar.getInstance(TimeZone.getDefault()).getTime();
				action.nowDeviceLocal = new DateFormatter().getISO8601FromDate(date);
			}
			
			return true;
		}

		@Override 
		public boolean onResponseCode(int code) 
		{
			return (code == 404) || (code == 200);
		}

	}

	public ArrayList<ParkingAction> getParkingActions() {
		return parkingActions;
	}

	public void setParkingActions(ArrayList<ParkingAction> parkingActions) {
		this.parkingActions = parkingActions;
	}

}
