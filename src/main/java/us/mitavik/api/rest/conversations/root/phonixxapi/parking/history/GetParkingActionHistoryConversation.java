/*
 * Fetches one page of the user's parking action history and the total page count. When a page
 * number is set it is appended to the URL; otherwise the URL ending is empty. A 404 is treated as
 * success with an empty list. Otherwise the "actions" array is parsed, each action is stamped with
 * the device's current time as ISO 8601, and "totalPages" is read and checked. The list is stored
 * only after every step has passed.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.parking.history;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.core.RestConfiguration;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.DateFormatter;

public class GetParkingActionHistoryConversation extends Conversation {

	private GetParkingActionHistoryConversationRules rules = new GetParkingActionHistoryConversationRules();
	private ArrayList<ParkingAction> parkingActions = null;
	private int totalPages = 0;
	/**
	 * A negative value means no page segment is added to the URL.
	 */
	private int requestedPage = -1;
	
	@Override
	public ConversationRules getRules() {
		return rules;
	}

	public ArrayList<ParkingAction> getParkingActions() {
		return parkingActions;
	}

	public void setParkingActions(ArrayList<ParkingAction> parkingActions) {
		this.parkingActions = parkingActions;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
	
	public int getRequestedPage() {
		return requestedPage;
	}

	public void setRequestedPage(int requestedPage) {
		this.requestedPage = requestedPage;
	}

	public class GetParkingActionHistoryConversationRules extends ConversationRules{

		@Override
		public String getUrlEnding(){
			// Example: requestedPage 3 gives separator + "3", and -1 gives "".
			if(requestedPage < 0){
				return "";
			}
			return Pancake.make(RestConfiguration.class).getSeparator() + requestedPage;
		}
		@Override
		public boolean onParse(String responseBody) {
			// A 404 means there is no history. It yields an empty list rather than null and leaves
			// totalPages unchanged.
			if(getResponseCode() == 404){
				setParkingActions(new ArrayList<ParkingAction>());
				return true;
			}
			// Items are read from the "actions" key of the response object, with a new
			// ParkingAction built for each one.
			ArrayList<ParkingAction> parkingActions = super.parseBasicApiArray(new Instantiator<ParkingAction>(){
				@Override
				public ParkingAction newInstance() {
					return new ParkingAction();
				}}, responseBody, "actions");
			
			if(null == parkingActions){
				return false;
			}
			
			for(ParkingAction parkingAction : parkingActions) {
				// The time is taken again on each pass, so stamps within one page can differ
				// slightly.
				Date now = Calendar.getInstance(TimeZone.getDefault()).getTime();
				DateFormatter dFormatter = new DateFormatter();
				parkingAction.nowDeviceLocal = dFormatter.getISO8601FromDate(now);
			}
			
			try {
				// A missing or non-integer "totalPages" throws JSONException, which is reported as
				// a parse failure.
				int totalPages = new JSONObject(responseBody).getInt("totalPages");
				// Counts outside 0 to 65535 reject the whole response, so no actions are stored.
				if(totalPages < 0 || totalPages > 65535){
					return false;
				}
				setTotalPages(totalPages);
			} catch (JSONException e) {
				return false;
			}
			
			setParkingActions(parkingActions);
			return true;
		}

		@Override
		public boolean onResponseCode(int responseCode) {
			// 404 is accepted so that onParse can turn it into an empty history.
			return (responseCode == 200 || responseCode == 404);
		}}
}
