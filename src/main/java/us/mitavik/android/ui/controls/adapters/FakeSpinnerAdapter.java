package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Single-entry spinner adapter: the spinner only shows a text, and a dialog does the choosing.
 */
public class FakeSpinnerAdapter extends BaseAdapter {

	private final Context context;
	private String displayString;
	private boolean defaultVehicle = false;

	public FakeSpinnerAdapter(Context context, String displayString) {
		this.context = context;
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	public void setDisplayString(String displayString) {
		this.displayString = displayString;
		notifyDataSetChanged();
	}

	/** Whether the text shows a chosen default vehicle (dark) or a prompt (grey). */
	public void setDefaultVehicle(boolean defaultVehicle) {
		this.defaultVehicle = defaultVehicle;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return displayString;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = RowViews.twoLine(context, convertView, parent, displayString, null);
		((TextView) v.findViewById(android.R.id.text1)).setTextColor(defaultVehicle ? 0xFF000000 : 0xFF8A8A8A);
		return v;
	}
}
