package us.mitavik.api.rest.data;

/**
 * The PayPal approval page and the addresses it returns to.
 */
public class PaypalPreapprovalToken {
	private String url = null;
	private String returnUrl = null;
	private String cancelUrl = null;

	public String getUrl() { return url; }
	public String getReturnUrl() { return returnUrl; }
	public String getCancelUrl() { return cancelUrl; }
}
