/*
 * Bean describing parking in a zone: whether parking is allowed and why not, whether it is
 * pay-by-space or needs space validation, the duration selections and time blocks, payment
 * options, maximum parking time, local start and stop times, and promotions. All members are
 * simple getter and setter pairs except setPromotion, which sorts its list before keeping it.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Represents information about a zone. Includes data such 
 * as available time blocks, available payment options, 
 * parking and validation
 */
public class ParkInfo {
	
	private boolean isStartDuration;
	public boolean isStartDuration() { return isStartDuration; }
	public void setStartDuration(boolean value) { isStartDuration = value; }

	private boolean hasDurationSelections = false;
	public boolean hasDurationSelections() { return hasDurationSelections; }

	private DurationSelections durationSelections = null;
	public DurationSelections getDurationSelections() { return durationSelections; }
	public void setDurationSelections(DurationSelections value) { durationSelections = value; }
	
	private boolean isParkingAllowed;
	public boolean isParkingAllowed() { return isParkingAllowed; }
	public void setParkingAllowed(boolean value) { isParkingAllowed = value; }
	
	private String parkingNotAllowedReason;
	public String getParkingNotAllowedReason() { return parkingNotAllowedReason; }
	public void setParkingNotAllowedReason(String value) { parkingNotAllowedReason = value; }
	
	private String parkingNotAllowedFlag;
	public String getParkingNotAllowedFlag() { return parkingNotAllowedFlag; }
	public void setParkingNotAllowedFlag(String value) { parkingNotAllowedFlag = value; }
	
	private boolean isPayBySpace;
	public boolean isPayBySpace() { return isPayBySpace; }
	public void setPayBySpace(boolean value) { isPayBySpace = value; }
	
	/**
	 * timeBlocks and durationSelections start null, so readers must check before iterating.
	 */
	private ArrayList<TimeBlock> timeBlocks = null;
	public ArrayList<TimeBlock> getTimeBlocks() { return timeBlocks; }
	public void setTimeBlocks(ArrayList<TimeBlock> value) { timeBlocks = value; }
	
	private ZonePaymentOptions paymentOptions = null;
	public ZonePaymentOptions getPaymentOptions() { return paymentOptions; }
	public void setPaymentOptions(ZonePaymentOptions value) { paymentOptions = value; }
	
	private ParkingTimeInformation maxParkingTime = null;
	public ParkingTimeInformation getMaxParkingTime() { return maxParkingTime; }
	public void setMaxParkingTime(ParkingTimeInformation value) { maxParkingTime = value; }
	
	/**
	 * Start and max stop times are kept as raw local-time strings; no parsing happens in this
	 * class.
	 */
	private String startTimeLocal = null;
	public String getStartTimeLocal() { return startTimeLocal; }
	public void setStartTimeLocal(String value) { startTimeLocal = value; }
	
	private boolean isRequireSpaceValidation = false;
	public boolean isRequireSpaceValidation() { return isRequireSpaceValidation; }
	public void setRequireSpaceValidation(boolean value) { isRequireSpaceValidation = value; }
	
	private String maxStopTimeLocal = null;
	public String getMaxStopTimeLocal() { return maxStopTimeLocal; }
	public void setMaxStopTimeLocal(String value) { maxStopTimeLocal = value; }

	private boolean hasValidations = false;
	public boolean isHasValidations() { return hasValidations; }
	public void setHasValidations(boolean value) { hasValidations = value; }
	
	private ArrayList<PromotionCode> promotion = null;
	public ArrayList<PromotionCode> getPromotion() { return promotion; }
	public void setPromotion(ArrayList<PromotionCode> value) { 
		// Sorts the caller's list in place with PromotionCode.SORT_BY_CLAIM_TIME and keeps that
		// same list, so the caller sees the new order too; a null value makes Collections.sort
		// throw NullPointerException.
		Collections.sort(value, PromotionCode.SORT_BY_CLAIM_TIME);
		promotion = value; 
	}
}
