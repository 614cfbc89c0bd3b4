/*
 * Shows each Zone as a two-line row: location name above signage code. A null or empty signage
 * code hides the second line through RowViews.twoLine.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import us.mitavik.api.rest.data.Zone;

/**
 * Zone rows of the location choice: location name and zone code.
 */
public class ZoneLocationAdapter extends ArrayAdapter<Zone> {

	public ZoneLocationAdapter(Context context, List<Zone> zones) {
		super(context, android.R.layout.simple_list_item_2, zones);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Zone z = getItem(position);
		return RowViews.twoLine(getContext(), convertView, parent, z.getLocationName(), z.getSignageCode());
	}
}
