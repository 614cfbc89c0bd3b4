/*
 * Lists plain target strings in one-line rows and draws the row at selectedIndex in bold.
 * setSelectedIndex stores the index and asks the list to redraw, so the old bold row turns normal
 * again.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Build targets of the debug screen; the selected one is bold.
 */
public class DebugArrayAdapter extends ArrayAdapter<String> {

	/**
	 * -1 matches no position, so no row is bold until an index is set.
	 */
	private int selectedIndex = -1;

	public DebugArrayAdapter(Context context, List<String> targets) {
		super(context, android.R.layout.simple_list_item_1, targets);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		// The typeface is set on every call, both ways, because a recycled row view keeps the
		// style of the row it last showed.
		tv.setTypeface(null, position == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
		return tv;
	}
}
