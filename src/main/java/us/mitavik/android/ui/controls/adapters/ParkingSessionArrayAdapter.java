/*
 * Shows each ParkingAction as a two-line row: signage code and location name as the title, and
 * local start and stop times joined by " - " as the subtitle.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import us.mitavik.api.rest.data.ParkingAction;

/**
 * Parking history rows: zone and start/stop times.
 */
public class ParkingSessionArrayAdapter extends ArrayAdapter<ParkingAction> {

	public ParkingSessionArrayAdapter(Context context, List<ParkingAction> actions) {
		super(context, android.R.layout.simple_list_item_2, actions);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParkingAction a = getItem(position);
		// With no zone, the title is empty. The subtitle always holds " - ", so it stays visible.
		String zone = a.getZone() != null ? a.getZone().getSignageCode() + " " + a.getZone().getLocationName() : "";
		return RowViews.twoLine(getContext(), convertView, parent, zone, a.getStartLocal() + " - " + a.getStopLocal());
	}
}
