package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the places where the wallet can be reloaded.
 */
public class AboutWalletEntryArrayAdapter extends ArrayAdapter<Object> {

	public AboutWalletEntryArrayAdapter(Context context, List<?> locations) {
		super(context, android.R.layout.simple_list_item_1, new ArrayList<Object>(locations));
	}
}
