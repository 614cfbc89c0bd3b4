/*
 * Carries a list of parking actions and a count, plus a flag and an object for errors from adding
 * a promotion; count is set on its own and is not taken from the list size.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;

public class ParkingActionsPromoDetails 
{
	private int count;
	private ArrayList<ParkingAction> parkingActions;
	private boolean hasAddPromoErrors;
	private AddPromoErrors addPromoErrors;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<ParkingAction> getParkingActions() {
		return parkingActions;
	}
	public void setParkingActions(ArrayList<ParkingAction> parkingActions) {
		this.parkingActions = parkingActions;
	}
	public boolean isHasAddPromoErrors() {
		return hasAddPromoErrors;
	}
	/**
	 * The parameter name differs from the field, but the value is stored in hasAddPromoErrors.
	 */
	public void setHasAddPromoErrors(boolean isAddPromoErrorsReturned) {
		this.hasAddPromoErrors = isAddPromoErrorsReturned;
	}
	public AddPromoErrors getAddPromoErrors() {
		return addPromoErrors;
	}
	public void setAddPromoErrors(AddPromoErrors addPromoErrors) {
		this.addPromoErrors = addPromoErrors;
	}

}
