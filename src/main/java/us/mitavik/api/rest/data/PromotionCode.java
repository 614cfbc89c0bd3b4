/*
 * Describes one promotion code a user holds: its texts, valid period, discount type and details,
 * usage count, on/off and validation flags, and any errors from adding it. String fields start as
 * empty strings, and flags and counts start as false and zero.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;
import java.util.Comparator;

public class PromotionCode 
{
	

	/**
	 * Compares claimTimeUtc as plain strings, character by character, so the order is
	 * chronological only when all values share one fixed-width timestamp layout; "9:00" sorts
	 * after "10:00" because '9' is greater than '1'. A code whose claim time was set to null
	 * throws NullPointerException.
	 */
	public static Comparator<PromotionCode> SORT_BY_CLAIM_TIME = new Comparator<PromotionCode>()
	{
		public int compare(PromotionCode e1, PromotionCode e2) 
		{
			return e1.getClaimTimeUtc().compareTo(e2.getClaimTimeUtc());
		}
		
	};
	
	private String promoCode ="";
	private String promoTitle = "";
	private String description = "";
	private String claimTimeUtc = "";
	private String startDate = "";
	private String endDate = "";
	private String discountType =""; 
	private String infoUrl = "";
	private String validationConfirmMessage = "";
	/**
	 * Its getter is getShowValidationConfirm, using get rather than is for this boolean.
	 */
	private boolean showValidationConfirm = false;
	private int usageCount = 0;
	/**
	 * Read through isTurnedOn and written through setTurnedOn, without the field's "is" prefix;
	 * isValidation below follows the same pattern.
	 */
	private boolean isTurnedOn = false;
	/**
	 * Stays null until setDiscountDetails is called, unlike the string fields that start empty, so
	 * callers must check for null before iterating.
	 */
	private ArrayList<DiscountDetails> discountDetails =null;
	private String internalZoneCode = "";
	private boolean isValidation = false;

	private AddPromoErrors addPromoErrors;

	
	
	public int getUsageCount() {
		return usageCount;
	}

	public void setUsageCount(int usageCount) {
		this.usageCount = usageCount;
	}

	public ArrayList<DiscountDetails> getDiscountDetails() {
		return discountDetails;
	}

	public void setDiscountDetails(ArrayList<DiscountDetails> discountDetails) {
		this.discountDetails = discountDetails;
	}

	public boolean isTurnedOn() {
		return isTurnedOn;
	}

	public void setTurnedOn(boolean isTurnedOn) {
		this.isTurnedOn = isTurnedOn;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getPromoTitle() {
		return promoTitle;
	}

	public void setPromoTitle(String promoTitle) {
		this.promoTitle = promoTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClaimTimeUtc() {
		return claimTimeUtc;
	}

	public void setClaimTimeUtc(String claimTimeUtc) {
		this.claimTimeUtc = claimTimeUtc;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getValidationConfirmMessage() {
		return validationConfirmMessage;
	}

	public void setValidationConfirmMessage(String validationConfirmMessage) {
		this.validationConfirmMessage = validationConfirmMessage;
	}

	public boolean getShowValidationConfirm() {
		return showValidationConfirm;
	}

	public void setShowValidationConfirm(boolean showValidationConfirm) {
		this.showValidationConfirm = showValidationConfirm;
	}

	public String getInternalZoneCode() {
		return internalZoneCode;
	}

	public void setInternalZoneCode(String internalZoneCode) {
		this.internalZoneCode = internalZoneCode;
	}

	public AddPromoErrors getAddPromoErrors() {
		return addPromoErrors;
	}

	public void setAddPromoErrors(AddPromoErrors addPromoErrors) {
		this.addPromoErrors = addPromoErrors;
	}

	public boolean isValidation() {
		return isValidation;
	}

	public void setValidation(boolean isValidation) {
		this.isValidation = isValidation;
	}

}
