package us.mitavik.android.ui.controls.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters that show one text per item.
 */
public abstract class AbstractWheelTextAdapter {

	protected final Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	/** The view of one item: its text, centred. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
		return view;
	}
}
