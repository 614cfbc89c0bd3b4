/*
 * Builds every reminder row fresh, without reusing convertView: name, description and two check
 * boxes whose checked state comes from the option's user options. A tap on either box is passed,
 * with that row's ReminderOption, to the listener given to setOnToggleListener. The box changes
 * its own look, but the adapter leaves the option untouched, so the listener has to update the
 * data and refresh the list for later redraws to match.
 */
package us.mitavik.android.ui.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sharewire.Nycdot.R;

import us.mitavik.api.rest.data.ReminderOption;
import us.mitavik.api.rest.data.UserOption;

/**
 * Reminder option rows: name, description, and an e-mail and a push/SMS toggle reported to the
 * OnToggleListener.
 */
public class NotificationArrayAdapter extends ArrayAdapter<ReminderOption> {

	public interface OnToggleListener {
		void onEmailPressed(ReminderOption option);

		void onPushPressed(ReminderOption option);
	}

	/**
	 * While null, taps on the boxes are ignored.
	 */
	private OnToggleListener listener = null;

	public NotificationArrayAdapter(Context context, List<ReminderOption> options) {
		super(context, 0, options);
	}

	public void setOnToggleListener(OnToggleListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the active flag of the first user option whose method matches, compared without
	 * case: "email" for the e-mail box, "push" or "sms" for the other. With no user options or no
	 * match, the box is unchecked. Example: [sms inactive, push active] gives false for the push
	 * box, because sms is found first.
	 */
	private static boolean active(ReminderOption option, boolean email) {
		if (option.getUserOptions() == null) return false;
		for (UserOption u : option.getUserOptions()) {
			String m = u.getMethod();
			if (m != null && (email ? m.equalsIgnoreCase("email") : (m.equalsIgnoreCase("push") || m.equalsIgnoreCase("sms"))))
				return u.isActive();
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReminderOption option = getItem(position);
		// A new row per call means each box's click listener captures this row's own option.
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(getContext());
		name.setText(option.getName());
		TextView description = new TextView(getContext());
		description.setText(option.getDescription());
		CheckBox email = new CheckBox(getContext());
		// Fixed ids, so the boxes of every row share the same two ids.
		email.setId(R.id.settings_notifications_email_checkbox);
		email.setText("E-mail");
		email.setChecked(active(option, true));
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onEmailPressed(option);
			}
		});
		CheckBox push = new CheckBox(getContext());
		push.setId(R.id.settings_notifications_push_checkbox);
		push.setText("Push / SMS");
		push.setChecked(active(option, false));
		push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onPushPressed(option);
			}
		});
		row.addView(name);
		row.addView(description);
		row.addView(email);
		row.addView(push);
		return row;
	}
}
