/*
 * Shows each MenuItem's text as a one-line row. The row comes from the two-line helper, and
 * passing a null subtitle makes it hide the second line.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the side menu.
 */
public class MenuItemAdapter extends ArrayAdapter<MenuItemAdapter.MenuItem> {

	public static class MenuItem {
		public String text;
	}

	public MenuItemAdapter(Context context, List<MenuItem> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return RowViews.twoLine(getContext(), convertView, parent, getItem(position).text, null);
	}
}
