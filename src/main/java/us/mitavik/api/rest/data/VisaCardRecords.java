package us.mitavik.api.rest.data;

/**
 * A Visa Checkout card to be stored as a payment method.
 */
public class VisaCardRecords {
	private VisaCardRecord visaCardRecords = null;
	private String cardStatus = null;

	public void setVisaCardRecords(VisaCardRecord value) { visaCardRecords = value; }
	public void setCardStatus(CardStatus value) { cardStatus = value.toString(); }

	public enum CardStatus {
		Primary
	}
}
