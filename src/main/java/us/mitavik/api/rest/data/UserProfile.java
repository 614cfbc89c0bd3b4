package us.mitavik.api.rest.data;

/**
 * Contact details of the signed-in account.
 */
public class UserProfile {
	private String email = null;
	private String mobile = null;

	public String getEmail() { return email; }
	public String getMobile() { return mobile; }
}
