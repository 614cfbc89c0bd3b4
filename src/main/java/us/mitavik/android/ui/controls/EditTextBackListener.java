package us.mitavik.android.ui.controls;

/**
 * Told when the soft keyboard of a CustomEditText is closed with the back key.
 */
public interface EditTextBackListener {
	void onImeBack(CustomEditText ctrl, String text);
}
