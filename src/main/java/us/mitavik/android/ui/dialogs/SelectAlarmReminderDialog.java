/*
 * Lets the user choose a reminder option from a list of strings with a ValuePicker, then confirm
 * or cancel. show stores the options and an optional ParkingAction in static fields.
 * onCreateDialogView copies those values into the dialog data and loads the picker. As the user
 * scrolls, it records the selected string in the static selectedMinutesValue and the index in the
 * data's selectedMinuteIndex. OK and Cancel report through onButtonListener, or just dismiss when
 * no listener is set. Cancel also sets cancelledSelection first.
 */
package us.mitavik.android.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.controls.ValuePicker;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.data.ParkingAction;

public class SelectAlarmReminderDialog extends BaseDialog {
	
	private final static int TIME_PICKER_INTERVAL = 5;
	
	/**
	 * This field is static, so the last selection stays visible to other code after the dialog
	 * closes.
	 */
	public static String selectedMinutesValue;
	public TextView reminderOff = null;
	public static String[] alarmOptions;
	public static ParkingAction parkingAction;

	
	public SelectAlarmReminderDialog() {
		data = new SelectAlarmReminderDialogData();
	}
	
	public static void show(BaseActivity baseActivity, String tag,String[] options)
	{
		// Without a ParkingAction the stored action is null.
		show(baseActivity, tag, options, null);
	}
	
	public static void show(BaseActivity baseActivity, String tag,String[] options, ParkingAction pAction)
	{	
		SelectAlarmReminderDialog dialog = new SelectAlarmReminderDialog();
		dialog.alarmOptions = options;
		dialog.parkingAction = pAction;
		dialog.setCancelable(true);
		
		baseActivity.attachDialogListenerIfAny(dialog, tag);
		baseActivity.showDialog(dialog, tag);
	}
	
	@Override
	protected View onCreateDialogView(LayoutInflater inflater) {

		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.dialog_select_alarm_reminder, null);
		
		setHeaderTitle(getString(R.string.dialog_select_alarm_reminder_header_text));
		
		final ValuePicker minutesPicker = (ValuePicker) contentView.findViewById(R.id.dialog_select_duration_minutes_valuepicker);
		
		Button okButton = (Button) contentView.findViewById(R.id.dialog_select_duration_ok_button);
		Button cancelButton = (Button) contentView.findViewById(R.id.dialog_select_duration_cancel_button);
		
		SelectAlarmReminderDialogData data = (SelectAlarmReminderDialogData) this.data;
		// Copies the static values into the instance data so they sit next to the selection
		// fields.
		data.alarmOptions = alarmOptions;
		data.parkingAction =parkingAction;
		minutesPicker.setValues(data.alarmOptions);
		// Reads the picker's initial value right away, so pressing OK without scrolling still
		// leaves a value set.
		selectedMinutesValue = minutesPicker.getSelectedValue();
		
		minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Tells the activity about the interaction on every scroll step.
				getActivity().onUserInteraction();
				
				// Records both the displayed string and the raw newVal index from the
				// NumberPicker.
				selectedMinutesValue = minutesPicker.getSelectedValue();
				
				((SelectAlarmReminderDialogData)data).selectedMinuteIndex = newVal;
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((SelectAlarmReminderDialogData)data).cancelledSelection = true;
				
				// cancelledSelection is set before this runs, so the listener can already see it
				// when it gets Cancel.
				if(onButtonListener != null) {
					onButtonListener.onButton(SelectAlarmReminderDialogButtons.Cancel);
				} else {
					getDialog().dismiss();
				}
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(onButtonListener != null) {
					onButtonListener.onButton(SelectAlarmReminderDialogButtons.OK);
				} else {
					getDialog().dismiss();
				}
			}
		});

		return contentView;
	}
	
	public static class SelectAlarmReminderDialogData extends BaseDialog.DialogData {
		public int selectedMinuteIndex = 0;
		public boolean cancelledSelection = false;
		public String[] alarmOptions = null;
		public ParkingAction parkingAction = null;
	}
	
	public enum SelectAlarmReminderDialogButtons {
		OK,
		Cancel
	}

}
