/*
 * Reports which payment methods a zone takes: the accepted card types, plus two flags for wallet
 * and PayPal that are false by default.
 */
package us.mitavik.api.rest.data;

/**
 * The payment methods a zone accepts.
 */
public class ZonePaymentOptions {
	private String[] creditCardTypesAccepted = null;
	private boolean walletAccepted;
	private boolean paypalAccepted;

	public String[] getCreditCardTypesAccepted() { return creditCardTypesAccepted; }
	public boolean isWalletAccepted() { return walletAccepted; }
	public boolean isPaypalAccepted() { return paypalAccepted; }
}
