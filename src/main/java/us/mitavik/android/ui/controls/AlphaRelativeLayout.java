package us.mitavik.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose whole content fades with one alpha value (the intro splash fade).
 */
public class AlphaRelativeLayout extends RelativeLayout {

	public AlphaRelativeLayout(Context context) {
		super(context);
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** @param alpha 0 (transparent) to 1 (opaque); values outside are clamped. */
	public void setCustomAlpha(float alpha) {
		setAlpha(Math.max(0f, Math.min(1f, alpha)));
		invalidate();
	}
}
