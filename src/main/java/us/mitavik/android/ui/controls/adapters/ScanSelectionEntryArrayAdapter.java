/*
 * Shows each ScanSelectionEntry as a two-line row with its icon left of the title.
 * hasBillingMethod is carried on the entry but not read here.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the scan choices (parking code, barcode): icon, title and subtitle.
 */
public class ScanSelectionEntryArrayAdapter extends ArrayAdapter<ScanSelectionEntryArrayAdapter.ScanSelectionEntry> {

	public static class ScanSelectionEntry {
		public String title;
		public String subtitle;
		public int iconResourceId;
		public boolean hasBillingMethod;
	}

	public ScanSelectionEntryArrayAdapter(Context context, List<ScanSelectionEntry> entries) {
		super(context, android.R.layout.simple_list_item_2, entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScanSelectionEntry e = getItem(position);
		// Set on every call, so a recycled text1 loses the icon of the entry it showed before; an
		// iconResourceId of 0 leaves no icon.
		View v = RowViews.twoLine(getContext(), convertView, parent, e.title, e.subtitle);
		((TextView) v.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(e.iconResourceId, 0, 0, 0);
		return v;
	}
}
