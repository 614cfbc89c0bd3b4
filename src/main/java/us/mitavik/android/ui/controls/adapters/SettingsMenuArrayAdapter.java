/*
 * Shows each entry as one icon-and-text row. triggeredActivity rides on the entry for whoever
 * handles the tap and is not read here.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the settings menu: icon and text; the entry names the screen it opens.
 */
public class SettingsMenuArrayAdapter extends ArrayAdapter<SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry> {

	public static class SettingsMenuArrayAdapterEntry {
		public String displayText;
		public int iconResourceId;
		public Class<?> triggeredActivity;
	}

	public SettingsMenuArrayAdapter(Context context, List<SettingsMenuArrayAdapterEntry> entries) {
		super(context, android.R.layout.simple_list_item_1, entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingsMenuArrayAdapterEntry e = getItem(position);
		// iconLine reuses the recycled row and resets its text and icon on each call.
		return RowViews.iconLine(getContext(), convertView, parent, e.displayText, e.iconResourceId);
	}
}
