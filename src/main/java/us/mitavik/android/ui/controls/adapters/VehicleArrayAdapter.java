/*
 * Shows each Vehicle as two lines. The first is its description, or the plate when the description
 * is null or empty. The second is the plate with its state in parentheses, e.g. "ABC123 (NY)".
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import us.mitavik.api.rest.data.Vehicle;

/**
 * Vehicle rows: description (or plate) and plate with its state.
 */
public class VehicleArrayAdapter extends ArrayAdapter<Vehicle> {

	public VehicleArrayAdapter(Context context, List<Vehicle> vehicles) {
		super(context, android.R.layout.simple_list_item_2, vehicles);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Vehicle v = getItem(position);
		String title = v.getDescription() != null && !v.getDescription().isEmpty() ? v.getDescription() : v.getVrn();
		// With no description, the plate appears on both lines.
		return RowViews.twoLine(getContext(), convertView, parent, title, v.getVrn() + " (" + v.getState() + ")");
	}
}
