/*
 * Builds a horizontal row of two text views and fills them with a TwoColumnData label and value,
 * both bold when highlight is set.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Label/value rows of the confirmation dialogs; a highlighted row is bold.
 */
public class TwoColumnDataAdapter extends ArrayAdapter<TwoColumnDataAdapter.TwoColumnData> {

	public static class TwoColumnData {
		public String leftText;
		public String rightText;
		public boolean highlight;
	}

	public TwoColumnDataAdapter(Context context, List<TwoColumnData> items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to LinearLayout, as this adapter only ever creates rows
		// of that shape.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			// Width 0 with weight 1 on both columns splits the row's width in half, whatever the
			// text lengths.
			row.addView(new TextView(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(new TextView(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		TwoColumnData d = getItem(position);
		for (int i = 0; i < 2; i++) {
			TextView tv = (TextView) row.getChildAt(i);
			tv.setText(i == 0 ? d.leftText : d.rightText);
			// Set both ways because a recycled row may still be bold.
			tv.setTypeface(null, d.highlight ? Typeface.BOLD : Typeface.NORMAL);
		}
		return row;
	}
}
