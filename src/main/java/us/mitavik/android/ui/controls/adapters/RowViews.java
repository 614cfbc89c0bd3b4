/*
 * Fills a recycled or newly inflated platform list row. twoLine sets a title and a subtitle and
 * hides an empty subtitle; iconLine sets a title with an icon on its left.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Two-line list rows (title and subtitle) shared by the simple list adapters.
 */
final class RowViews {
	private RowViews() { }

	static View twoLine(Context context, View convertView, ViewGroup parent, CharSequence title, CharSequence subtitle) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) v.findViewById(android.R.id.text1)).setText(title);
		TextView sub = (TextView) v.findViewById(android.R.id.text2);
		sub.setText(subtitle);
		// A null or empty subtitle is set to GONE, so the row collapses to one line. Visibility is
		// set both ways because a recycled row may have been hidden.
		sub.setVisibility(subtitle == null || subtitle.length() == 0 ? View.GONE : View.VISIBLE);
		return v;
	}

	static View iconLine(Context context, View convertView, ViewGroup parent, CharSequence title, int iconResourceId) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		TextView tv = (TextView) v.findViewById(android.R.id.text1);
		tv.setText(title);
		// The icon goes on the left only; a resource id of 0 leaves no drawable there.
		tv.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
		// The padding is in pixels, between the icon and the text.
		tv.setCompoundDrawablePadding(16);
		return v;
	}
}
