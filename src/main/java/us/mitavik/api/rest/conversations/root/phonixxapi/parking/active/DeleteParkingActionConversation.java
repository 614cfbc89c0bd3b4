/*
 * Describes one request aimed at a single parking action. The caller sets the action id and a
 * discount string. The inner rules object turns them into the URL suffix, and a successful parse
 * stores the returned ParkingAction on the outer object. The rules class is an inner class, so it
 * reads and writes the outer fields directly, and the setters must run before the URL is built.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.active;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.pancake.Pancake;

public class DeleteParkingActionConversation extends Conversation
{
	
	private String parkingActionId = null;
	private ParkingAction parkingAction = null;
	private String selectedDiscounts = null;
	
	private DeleteParkingActionConversationRules rules = new DeleteParkingActionConversationRules();

	@Override
	public ConversationRules getRules() {
		return rules;
	}

	public String getParkingActionId() {
		return parkingActionId;
	}

	public void setParkingActionId(String parkingActionId) {
		this.parkingActionId = parkingActionId;
	}

	public ParkingAction getParkingAction() {
		return parkingAction;
	}

	public void setParkingAction(ParkingAction parkingAction) {
		this.parkingAction = parkingAction;
	}

	public String getSelectedDiscounts() {
		return selectedDiscounts;
	}

	public void setSelectedDiscounts(String selectedDiscounts) {
		this.selectedDiscounts = selectedDiscounts;
	}

	
	public class DeleteParkingActionConversationRules extends ConversationRules
	{

		@Override
		public String getUrlEnding() {
			// Plain string concatenation: id "17" with discounts "a,b" gives the separator
			// followed by "17?selectedDiscounts=a,b", and an unset field appears as the text
			// "null".
			return Pancake.make(RestConfiguration.class).getSeparator() + getParkingActionId() + "?selectedDiscounts=" + getSelectedDiscounts();
		}

		
		@Override 
		public boolean onParse(String data)
		{
			ParkingAction parkingAction = parseSingleObject(new ParkingAction(), data);
			// A null result means the body could not be read as one ParkingAction, and returning
			// false leaves any earlier parkingAction in place.
			if (parkingAction == null)
			{
				return false;
			}
			setParkingAction(parkingAction);

			
			return true;
		}
		
	}
	
}
