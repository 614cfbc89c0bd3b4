package us.mitavik.api.rest.core;

/**
 * Exception type for missing user credentials.
 */
public class UserCredentialsNotGivenException extends RuntimeException
{
	private static final long serialVersionUID = -2401053089206444342L;
	
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public UserCredentialsNotGivenException(String message) {
	   super(message);
	}
}
