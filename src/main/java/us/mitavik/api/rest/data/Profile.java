/*
 * Carries the account's email, mobile number and a new password as strings, each null until its
 * setter assigns it.
 */
package us.mitavik.api.rest.data;

/**
 * The account profile.
 */
public class Profile {
	private String email = null;
	private String mobile = null;
	private String newPassword = null;

	public String getEmail() { return email; }
	public void setEmail(String value) { email = value; }
	public String getMobile() { return mobile; }
	public void setMobile(String value) { mobile = value; }
	public String getNewPassword() { return newPassword; }
	public void setNewPassword(String value) { newPassword = value; }
}
