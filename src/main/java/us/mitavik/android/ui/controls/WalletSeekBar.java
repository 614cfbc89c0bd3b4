package us.mitavik.android.ui.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that hands out its thumb drawable, so the wallet screens can tint it.
 */
public class WalletSeekBar extends SeekBar {

	public WalletSeekBar(Context context) {
		super(context);
	}

	public WalletSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WalletSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Drawable getSeekBarThumb() {
		return getThumb();
	}
}
