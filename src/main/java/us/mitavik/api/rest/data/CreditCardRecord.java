/*
 * Holds a card to be sent, not read: each card field has only a setter, and only cardStatus can be
 * read back. All fields, the expiry month and year included, are kept as text.
 */
package us.mitavik.api.rest.data;

/**
 * A card to be stored as the primary or secondary payment method.
 */
public class CreditCardRecord {
	private String cardBrand = null;
	private String cardNumber = null;
	private String expiryMonth = null;
	private String expiryYear = null;
	private String securityCode = null;
	private String zipCode = null;
	private String country = null;
	private String cardStatus = null;

	public void setCardBrand(String value) { cardBrand = value; }
	public void setCardNumber(String value) { cardNumber = value; }
	public void setExpiryMonth(String value) { expiryMonth = value; }
	public void setExpiryYear(String value) { expiryYear = value; }
	public void setSecurityCode(String value) { securityCode = value; }
	public void setZipCode(String value) { zipCode = value; }
	public void setCountry(String value) { country = value; }
	public String getCardStatus() { return cardStatus; }
	/**
	 * The status is stored as the enum name text; for example, CardStatus.Secondary becomes
	 * "Secondary". Passing null throws NullPointerException.
	 */
	public void setCardStatus(CardStatus value) { cardStatus = value.toString(); }

	public enum CardStatus {
		Primary, Secondary
	}
}
