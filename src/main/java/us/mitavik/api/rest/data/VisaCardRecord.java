package us.mitavik.api.rest.data;

/**
 * The encrypted payment data of a Visa Checkout card.
 */
public class VisaCardRecord {
	private String callId = null;
	private String encKey = null;
	private String encPaymentData = null;

	public void setCallId(String value) { callId = value; }
	public void setEncKey(String value) { encKey = value; }
	public void setEncPaymentData(String value) { encPaymentData = value; }

	public enum CardStatus {
		Primary
	}
}
