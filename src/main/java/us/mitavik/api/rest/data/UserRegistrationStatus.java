package us.mitavik.api.rest.data;

/**
 * The outcome of a registration.
 */
public class UserRegistrationStatus {
	private boolean success;

	public boolean isSuccess() { return success; }
}
