/*
 * Turns each FavoriteZone into a two-line row through RowViews.twoLine. The title is a code and
 * the subtitle a text, each picked from fallbacks so that a zone with missing parts still renders.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import us.mitavik.api.rest.data.FavoriteZone;

/**
 * Favourite (or recently used) zone rows: the zone's code and its description or location.
 */
public class FavoriteZoneArrayAdapter extends ArrayAdapter<FavoriteZone> {

	public FavoriteZoneArrayAdapter(Context context, List<FavoriteZone> zones) {
		super(context, android.R.layout.simple_list_item_2, zones);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteZone z = getItem(position);
		// The nested zone's signage code wins; with no zone or no signage code, the internal zone
		// code is shown instead.
		String code = z.getZone() != null && z.getZone().getSignageCode() != null ? z.getZone().getSignageCode() : z.getInternalZoneCode();
		// A non-empty description wins, else the zone's location name. With neither, the subtitle
		// is null and twoLine hides the second line.
		String sub = z.getDescription() != null && !z.getDescription().isEmpty() ? z.getDescription()
				: (z.getZone() != null ? z.getZone().getLocationName() : null);
		return RowViews.twoLine(getContext(), convertView, parent, code, sub);
	}
}
