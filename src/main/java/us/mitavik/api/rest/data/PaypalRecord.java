/*
 * Carries a PayPal billing agreement as three strings: a token, a name and a description, each
 * null until its setter runs.
 */
package us.mitavik.api.rest.data;

/**
 * A PayPal billing agreement.
 */
public class PaypalRecord {
	private String token = null;
	private String name = null;
	private String description = null;

	public String getToken() { return token; }
	public void setToken(String value) { token = value; }
	public String getName() { return name; }
	public void setName(String value) { name = value; }
	public String getDescription() { return description; }
	public void setDescription(String value) { description = value; }
}
