/*
 * Shows each entry as a one-line row with its icon left of the title, through RowViews.iconLine,
 * which reuses the recycled row and resets text and icon each time.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of an icon and a title (help menu and help topics).
 */
public class SingleColumnIconArrayAdapter extends ArrayAdapter<SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData> {

	public static class SingleColumnIconArrayAdapterData {
		public String title;
		/**
		 * Drawable resource id; 0 shows no icon.
		 */
		public int iconResourceId;
	}

	public SingleColumnIconArrayAdapter(Context context, List<SingleColumnIconArrayAdapterData> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleColumnIconArrayAdapterData d = getItem(position);
		return RowViews.iconLine(getContext(), convertView, parent, d.title, d.iconResourceId);
	}
}
