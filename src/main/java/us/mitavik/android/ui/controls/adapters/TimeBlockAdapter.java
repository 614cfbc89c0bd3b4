/*
 * Lists a zone's duration choices as one flat list split by offset: first the time blocks, then up
 * to three extra rows. The extra rows depend on non-empty hour/minute selections, non-empty day
 * selections and a non-null maximum. getCount adds one row for each of these that is present, and
 * getView walks the same order to name each extra row, so the two must change together. getItem
 * returns a TimeBlock only for the first part and null for the extra rows. The ParkInfo argument
 * is not kept.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.sharewire.Nycdot.R;
import us.mitavik.api.rest.data.HourMinuteDurationSelections;
import us.mitavik.api.rest.data.ParkInfo;
import us.mitavik.api.rest.data.ParkingTimeInformation;
import us.mitavik.api.rest.data.TimeBlock;

/**
 * Duration choices of a zone: its predefined time blocks in order, then "Select Duration" when the
 * zone offers hour/minute selections, "By The Day" when it offers days, and last the zone's
 * maximum parking time.
 */
public class TimeBlockAdapter extends BaseAdapter {

	private final Context context;
	private final List<TimeBlock> timeBlocks;
	private final List<HourMinuteDurationSelections> hourMinuteSelections;
	private final List<Integer> daySelections;
	private final ParkingTimeInformation maxParkingTime;

	public TimeBlockAdapter(Context context, List<TimeBlock> timeBlocks, List<HourMinuteDurationSelections> hourMinuteSelections,
			List<Integer> daySelections, ParkingTimeInformation maxParkingTime, ParkInfo parkInfo) {
		this.context = context;
		this.timeBlocks = timeBlocks;
		this.hourMinuteSelections = hourMinuteSelections;
		this.daySelections = daySelections;
		this.maxParkingTime = maxParkingTime;
	}

	public ParkingTimeInformation getMaxTimeAvailableTimeBlock() {
		return maxParkingTime;
	}

	private boolean hasSelections() {
		return hourMinuteSelections != null && !hourMinuteSelections.isEmpty();
	}

	private boolean hasDays() {
		return daySelections != null && !daySelections.isEmpty();
	}

	@Override
	public int getCount() {
		// Example: 3 blocks, hour/minute selections present, no days, maximum set gives 3 + 1 + 0
		// + 1 = 5 rows.
		return timeBlocks.size() + (hasSelections() ? 1 : 0) + (hasDays() ? 1 : 0) + (maxParkingTime != null ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < timeBlocks.size() ? timeBlocks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.timeblock_entry, parent, false);
		TextView title = (TextView) v.findViewById(R.id.timeblock_entry_title_textview);
		// i counts positions past the last time block. Each present extra row takes i down by one
		// until it is that row's turn. Example: 3 blocks, no hour/minute selections, days present.
		// Position 3 gives i = 0, the selections branch is skipped, and the day branch matches.
		// Position 4 gives i = 1; the day branch lowers it to 0 but fails, so the row falls
		// through to the maximum.
		int i = position - timeBlocks.size();
		if (i < 0) title.setText(timeBlocks.get(position).getName());
		else if (hasSelections() && i-- == 0) title.setText("Select Duration");
		else if (hasDays() && i-- == 0) title.setText("By The Day");
		else title.setText("Max Time (" + maxParkingTime.getTotalMinutes() + " min)");
		return v;
	}
}
