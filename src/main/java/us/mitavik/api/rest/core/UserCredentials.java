package us.mitavik.api.rest.core;

import us.mitavik.tools.Base64Encoder;

/**
 * Represents user PM account credentials for use in HTTP authentication.
 */
public class UserCredentials {

	private String authString = null;
	private String username = null;
	private String password = null;

	/**
	 * All fields are empty strings; authString is "" rather than the encoding of ":".
	 */
	public UserCredentials() {
		this.username = "";
		this.password = "";
		this.authString = "";
	}

	/**
	 * The auth string is computed once here; there are no setters, so it always matches username
	 * and password.
	 */
	public UserCredentials(String source, String pass) {
		this.username = source;
		this.password = pass;
		encodeAuthString(source, pass);
	}

	/**
	 * Sets the auth string for this object as username:password
	 * Base64 encoded.
	 * 
	 * @param source - a String username
	 * @param password - a String password
	 */
	private void encodeAuthString(String source, String password) {
		// "a" and "b" become "a:b", encoded as "YTpi". A null argument is concatenated as the text
		// "null".
		this.authString = Base64Encoder.encodeBytes((source + ":" + password).getBytes());
	}

	/**
	 * Equality depends only on the auth string; null or another type gives false.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof UserCredentials)
		{
			String thatAuthString = ((UserCredentials)o).getAuthString();
			if (thatAuthString.equals(getAuthString()))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		return getAuthString().hashCode();
	}

	public String getAuthString() {
		return this.authString;
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}
}
