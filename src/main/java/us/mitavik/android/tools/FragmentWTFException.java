package us.mitavik.android.tools;

/**
 * Marks a fragment found in a state that should not happen (thrown only to capture a stack trace).
 */
public class FragmentWTFException extends RuntimeException {
	public FragmentWTFException() {
		super("Fragment in an unexpected state");
	}
}
