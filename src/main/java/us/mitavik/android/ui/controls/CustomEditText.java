/*
 * Sees key events before the input method does. When the back key is released, it passes the
 * current text to the listener. The event still goes on to the default handling afterwards, so the
 * keyboard closes as usual.
 */
package us.mitavik.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key closing its soft keyboard to an EditTextBackListener.
 */
public class CustomEditText extends EditText {

	private EditTextBackListener onImeBack = null;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Reacting only to ACTION_UP reports a single back press once instead of on both down and
		// up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null) {
			onImeBack.onImeBack(this, getText().toString());
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void setOnEditTextImeBackListener(EditTextBackListener listener) {
		onImeBack = listener;
	}
}
