/*
 * Plain container for a zone price quote: the price detail, currency and culture codes, whether
 * parking is allowed and why not, the longest allowed parking time, and promotion error state.
 * Every member is a getter or setter with no checks or conversion, so values come back exactly as
 * set, nulls included.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;

public class ParkingZonePriceResponse {

	
	private PriceDetail price;
	private String cultureCode;
	private String currency;
	private String currencySymbol;
	/**
	 * Kept as text rather than a boolean, unlike ParkingAction.canStop, so callers must interpret
	 * the string themselves.
	 */
	private String canStopValue;
	/**
	 * Start and stop times stay as unparsed strings; unlike ParkingAction, this class has no Date
	 * getters.
	 */
	private String parkingStartTimeLocal;
	private String parkingStopTimeLocal;
	/**
	 * The field carries an "is" prefix, so its accessors are isParkingAllowed and
	 * setParkingAllowed.
	 */
	private boolean isParkingAllowed;
	private String parkingNotAllowedReason; 
	private String parkingNotAllowedFlag; 
	/**
	 * Nested time information object, null until setMaxParkingTime is called.
	 */
	private ParkingTimeInformation maxParkingTime; 
	/**
	 * hasPromoErrors and hasAddPromoErrors are set independently, and neither is tied to whether
	 * addPromoErrors or selectedPromoErrorMessage is null.
	 */
	private boolean hasPromoErrors;
	private boolean hasAddPromoErrors;
	private AddPromoErrors addPromoErrors;
	/**
	 * The getter returns the stored list itself, so changes made through it alter this response.
	 */
	private ArrayList<String> selectedPromoErrorMessage;

	
	
	public PriceDetail getPrice() {
		return price;
	}

	public void setPrice(PriceDetail price) {
		this.price = price;
	}
	
	

	public String getCultureCode() {
		return cultureCode;
	}

	public void setCultureCode(String cultureCode) {
		this.cultureCode = cultureCode;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getCanStopValue() {
		return canStopValue;
	}

	public void setCanStopValue(String canStopValue) {
		this.canStopValue = canStopValue;
	}
	
	public String getParkingStartTimeLocal() {
		return parkingStartTimeLocal;
	}
	public void setParkingStartTimeLocal(String parkingStartTime) {
		this.parkingStartTimeLocal = parkingStartTime;
	}
	public String getParkingStopTimeLocal() {
		return parkingStopTimeLocal;
	}
	public void setParkingStopTimeLocal(String parkingStopTime) {
		this.parkingStopTimeLocal = parkingStopTime;
	}
	public boolean isParkingAllowed() {
		return isParkingAllowed;
	}
	public void setParkingAllowed(boolean isParkingAllowed) {
		this.isParkingAllowed = isParkingAllowed;
	}
	
	public String getParkingNotAllowedReason() {
		return parkingNotAllowedReason;
	}
	public void setParkingNotAllowedReason(String parkingNotAllowedReason) {
		this.parkingNotAllowedReason = parkingNotAllowedReason;
	}
	public String getParkingNotAllowedFlag() {
		return parkingNotAllowedFlag;
	}
	public void setParkingNotAllowedFlag(String parkingNotAllowedFlag) {
		this.parkingNotAllowedFlag = parkingNotAllowedFlag;
	}

	public ParkingTimeInformation getMaxParkingTime() {
		return maxParkingTime;
	}

	public void setMaxParkingTime(ParkingTimeInformation maxParkingTime) {
		this.maxParkingTime = maxParkingTime;
	}

	
	 public boolean isHasPromoErrors() {
		return hasPromoErrors;
	}
	public void setHasPromoErrors(boolean isPromoErrorsReturned) {
		this.hasPromoErrors = isPromoErrorsReturned;
	}
	public boolean isHasAddPromoErrors() {
		return hasAddPromoErrors;
	}
	public void setHasAddPromoErrors(boolean addErrorsReturned) {
		this.hasAddPromoErrors = addErrorsReturned;
	}


	public AddPromoErrors getAddPromoErrors() {
		return addPromoErrors;
	}


	public void setAddPromoErrors(AddPromoErrors addPromoErrors) {
		this.addPromoErrors = addPromoErrors;
	}


	public ArrayList<String> getSelectedPromoErrorMessage() {
		return selectedPromoErrorMessage;
	}


	public void setSelectedPromoErrorMessage(
			ArrayList<String> selectedPromoErrorMessage) {
		this.selectedPromoErrorMessage = selectedPromoErrorMessage;
	}

	
}
