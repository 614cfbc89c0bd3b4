package us.mitavik.android.ui.controls.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import us.mitavik.android.ui.controls.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel picker showing the current item of its adapter: a tap on the upper half turns to the
 * previous item, on the lower half to the next one.
 */
public class WheelView extends FrameLayout {

	private AbstractWheelTextAdapter adapter = null;
	private int currentItem = 0;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (count > 0) addView(adapter.getItem(currentItem, old, this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
			setCurrentItem(currentItem + (event.getY() < getHeight() / 2f ? -1 : 1));
			return true;
		}
		return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
	}
}
