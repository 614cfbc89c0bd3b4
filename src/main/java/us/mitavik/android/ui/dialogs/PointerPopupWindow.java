/*
 * Builds vertical content of a white, padded text bubble and an arrow image: text then arrow when
 * the arrow points down, arrow then text otherwise. showAsPointer places it with showAsDropDown.
 * For an up arrow it goes below the anchor; for a down arrow it is lifted above the anchor, which
 * takes measuring the content first. yOffset is applied only in AUTO_OFFSET mode.
 */
package us.mitavik.android.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tutorial tooltip: a text bubble with an arrow pointing at a view, shown above (arrow down) or
 * below (arrow up) it.
 */
public class PointerPopupWindow extends PopupWindow {

	public enum AlignMode { DEFAULT, AUTO_OFFSET }

	private final boolean pointerDown;
	private final int yOffset;
	private final ImageView pointerImageView;
	private final TextView textView;
	private AlignMode alignMode = AlignMode.DEFAULT;

	public PointerPopupWindow(Context context, int width, boolean showPointerDown, int yOffset) {
		super(context);
		this.pointerDown = showPointerDown;
		this.yOffset = yOffset;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		pointerImageView = new ImageView(context);
		textView = new TextView(context);
		textView.setBackgroundColor(Color.WHITE);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(24, 16, 24, 16);
		if (showPointerDown) {
			content.addView(textView);
			content.addView(pointerImageView);
		} else {
			content.addView(pointerImageView);
			content.addView(textView);
		}
		setContentView(content);
		setWidth(width);
		// Height wraps the content, so the real height is known only after measuring.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setAlignMode(AlignMode alignMode) {
		this.alignMode = alignMode;
	}

	public void setPointerImageRes(int resId) {
		pointerImageView.setImageResource(resId);
	}

	public void setToolTipText(String text) {
		textView.setText(text);
	}

	/** Shows the tooltip next to the anchor, the arrow pointing at it. */
	public void showAsPointer(View anchor) {
		// DEFAULT ignores yOffset entirely.
		int offset = alignMode == AlignMode.AUTO_OFFSET ? yOffset : 0;
		if (pointerDown) {
			// Measured against the popup width, because its height is needed to lift it above the
			// anchor before it has been laid out.
			getContentView().measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
			// Example: anchor 48 px high, content 120 px, offset 0 gives a y offset of -168, so
			// the popup's bottom meets the anchor's top and the arrow points down at it.
			showAsDropDown(anchor, 0, -(anchor.getHeight() + getContentView().getMeasuredHeight()) + offset);
		} else {
			showAsDropDown(anchor, 0, offset);
		}
	}

	public boolean isTooltipShown() {
		return isShowing();
	}

	public void dismissTooltip() {
		dismiss();
	}
}
