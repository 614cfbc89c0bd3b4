/*
 * Lets the user pick a parking duration, either as an hour plus minutes or as a number of days,
 * and turns that choice into minutes. The choices come from static fields of
 * StartDurationActivity. onCreateDialogView maps each hour to its sorted minute strings and
 * decides from the selection type and the days flags which pickers are visible. It also wires
 * change listeners that store the chosen strings in fields. After the dialog closes,
 * getSelectedMinutes reads those fields, or returns -1 once Cancel was pressed. The saved picker
 * indices and the cancel flag live in SelectDurationDialogData, and cancelling the dialog also
 * finishes the host activity.
 */
package us.mitavik.android.ui.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sharewire.Nycdot.R;

import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.ValuePicker;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.data.DurationSelections;
import us.mitavik.api.rest.data.HourMinuteDurationSelections;

/**
 * Dialog displayed for user to select the duration
 *
 */
public class SelectDurationDialog extends BaseDialog {
    /**
     * Filled from StartDurationActivity.dayDurationArraylist when days are available, then turned
     * into the strings in newList and stringArray.
     */
    ArrayList<Integer> days;
    List<String> newList;
    String[] stringArray;
    /**
     * Values of the first picker: the hour strings, or the day strings once the days block
     * replaces them.
     */
    String[] hours;
    int[] firstBlockMinutes;
    String[] minuteStrings;
    // Initial set of minute values, taken from the first hour block
    String[] firstMinuteStrings;
    /**
     * These refer to the same list objects as StartDurationActivity's static fields when this
     * dialog is constructed. hourminutearraylist supplies every hour block, and its first entry
     * seeds the minute picker.
     */
    ArrayList<HourMinuteDurationSelections> hourminutearraylist = StartDurationActivity.hourminutedurationSelectArrayList;
    ArrayList<Integer> days1 = StartDurationActivity.daydurationSelectArrayList_new;
    /**
     * Keyed by the hour as a decimal string, e.g. "2", with that block's minutes as ascending
     * strings. The hours listeners look up the newly chosen hour here to refill the minute picker.
     */
    HashMap<String, String[]> minutesByHour = new HashMap<String, String[]>();
    /**
     * Set only by the picker listeners. getSelectedMinutes combines the hour and minute strings,
     * and a non-null selectedDayValue makes it count in days instead.
     */
    String selectedHourValue;
    String selectedMinutesValue;
    String selectedDayValue = null;
    /**
     * Compared case-insensitively with the DurationSelections.SelectionType names to decide which
     * pickers are shown.
     */
    String selectionType = StartDurationActivity.selectionType;
    // Controls
    private RelativeLayout buttonbarLinearLayout = null;
    /**
     * While this is null, the hour/minute or day pickers are built. Otherwise displayValues feed
     * one picker and the chosen index goes to selectedValueIndex.
     */
    private ArrayList<Integer> values = null;
    private ArrayList<String> displayValues = null;
    private ArrayList<HourEntry> hourEntries = new ArrayList<HourEntry>();
    private ArrayList<String> displayHours = new ArrayList<String>();
    private List<String> minuteList = new ArrayList<String>();
    private List<String> firstMinuteList = new ArrayList<String>();
    private List<String> unusedMinuteList = new ArrayList<String>();

    /**
     * Constructor
     */
    public SelectDurationDialog() {
        // Initialize data
        data = new SelectDurationDialogData();
    }

    /**
     * Show this dialog (must be called instead of constructor)
     *
     * @param tag
     */
    public static void show(final BaseActivity activity, String tag) {
        // Instantiate this dialog
        SelectDurationDialog dialog = new SelectDurationDialog();
        // A back press reaches onCancel, which also finishes the hosting activity.
        dialog.setCancelable(true);

        // Show this dialog
        activity.attachDialogListenerIfAny(dialog, tag);
        activity.showDialog(dialog, tag);
    }

    /**
     * Called to create the dialog view
     *
     * @param inflater
     * @return View
     */
    @Override
    protected View onCreateDialogView(LayoutInflater inflater) {
        // Set header title
        setHeaderTitle(getActivity().getString(R.string.dialog_select_duration_title));

        // Fetch layout, controls, data elements
        ViewGroup dialogRootViewGroup = (ViewGroup) inflater.inflate(R.layout.dialog_select_duration, null);
        final ValuePicker hoursValuePicker = (ValuePicker) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_hours_valuepicker);
        final ValuePicker minutesValuePicker = (ValuePicker) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_minutes_valuepicker);

        // Looks up the same id as hoursValuePicker, so day values are set and read on that one
        // picker.
        final ValuePicker daysValuePicker = (ValuePicker) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_hours_valuepicker);
        LinearLayout hoursValuePickerContainer = (LinearLayout) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_hours_container_linearlayout);
        LinearLayout minutesValuePickerContainer = (LinearLayout) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_minutes_container_linearlayout);
        buttonbarLinearLayout = (RelativeLayout) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_buttonbar_linearlayout);
        Button okButton = (Button) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_ok_button);
        Button cancelButton = (Button) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_cancel_button);
        Button maxParkDurationButton = (Button) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_max_duration_button);
        StartDurationActivity.parkInfo1.getDurationSelections();
        // The label shows the text from getMaxParkingDuration, e.g. "3h 30m" or "2d", or an empty
        // value when no selections are configured.
        maxParkDurationButton.setText(getResources().getString(R.string.max_parking_duration, "" + this.getMaxParkingDuration()));

        // Moves the pickers to the last day entry, or to the last hour block and its last minute.
        // Day selections take priority when both exist, and nothing happens when parkInfo1 or its
        // selections are null.
        maxParkDurationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StartDurationActivity.parkInfo1 != null && StartDurationActivity.parkInfo1.getDurationSelections() != null) {
                    if (StartDurationActivity.parkInfo1.getDurationSelections().hasDaySelections() == true) {
                        ArrayList<Integer> dsl = StartDurationActivity.parkInfo1.getDurationSelections().getDayDurationSelections();
                        int maxDay = dsl.get(dsl.size() - 1).intValue();
                        // indexOfValue matches the displayed strings, so the day is turned into
                        // text first, e.g. 5 becomes "5".
                        daysValuePicker.setValue(daysValuePicker.indexOfValue("" + maxDay));
                    } else if (StartDurationActivity.parkInfo1.getDurationSelections().hasHourMinuteSelections() == true) {
                        ArrayList<HourMinuteDurationSelections> hms = StartDurationActivity.parkInfo1.getDurationSelections().getHourMinuteDurationSelections();
                        int hours = hms.get(hms.size() - 1).getHour();
                        int[] intArray = hms.get(hms.size() - 1).getMinutes();
                        hoursValuePicker.setValue(hoursValuePicker.indexOfValue("" + hours));
                        // A block with no minutes leaves the minute picker where it is.
                        if (intArray.length > 0) {
                            int minutes = intArray[intArray.length - 1];
                            minutesValuePicker.setValue(minutesValuePicker.indexOfValue("" + minutes));
                        }
                    }
                }

            }
        });

        LinearLayout hours_linearlayout = (LinearLayout) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_hours_text_linearlayout);
        LinearLayout mins_linearlayout = (LinearLayout) dialogRootViewGroup.findViewById(R.id.dialog_select_duration_mins_text_linearlayout);

        TextView hoursTextview = (TextView) dialogRootViewGroup.findViewById(R.id.hours_textview);
        TextView minsTextview = (TextView) dialogRootViewGroup.findViewById(R.id.mins_textview);

        SelectDurationDialogData data = (SelectDurationDialogData) this.data;
        if (this.values == null) {

            // If isDaysClicked is not set, the hour/minute pickers are built from every hour
            // block; otherwise the else branch shows the days-only layout.
            if (StartDurationActivity.isDaysClicked != true) {
                for (int i = 0; i < hourminutearraylist.size(); i++) {
                    int hour = hourminutearraylist.get(i).getHour();
                    displayHours.add(hour + "");
                    int[] dura = hourminutearraylist.get(i).getMinutes();
                    // Sorts the array returned by getMinutes, so the minute picker and
                    // minutesByHour list minutes in ascending order.
                    Arrays.sort(dura);
                    String str = Arrays.toString(dura);
                    // Turns the int array into strings by formatting it and stripping the
                    // brackets. For example {30, 0, 15} becomes "[0, 15, 30]", then "0, 15, 30",
                    // then {"0", "15", "30"}. A block with no minute values gets an empty list, as
                    // its "[]" leaves no index 1 to split.
                    minuteStrings = dura.length == 0 ? new String[0] : str.split("[\\[\\]]")[1].split(", ");
                    minuteList = Arrays.asList(minuteStrings);

                    System.out.println(Arrays.toString(minuteStrings));
                    // A repeated hour overwrites the earlier block's minutes in the map, while
                    // displayHours keeps both entries.
                    minutesByHour.put(hour + "", minuteStrings);
                }

                // ShowMinutesOnly hides the hours picker and label, ShowHoursOnly hides the minute
                // ones, and any other type shows both.
                if (selectionType.equalsIgnoreCase(DurationSelections.SelectionType.ShowMinutesOnly.toString())) {
                    hoursValuePickerContainer.setVisibility(View.GONE);
                    hours_linearlayout.setVisibility(View.GONE);
                    minutesValuePickerContainer.setVisibility(View.VISIBLE);
                    mins_linearlayout.setVisibility(View.VISIBLE);
                } else if (selectionType.equalsIgnoreCase(DurationSelections.SelectionType.ShowHoursOnly.toString())) {
                    hoursValuePickerContainer.setVisibility(View.VISIBLE);
                    minutesValuePickerContainer.setVisibility(View.GONE);
                    hours_linearlayout.setVisibility(View.VISIBLE);
                    mins_linearlayout.setVisibility(View.GONE);
                } else {
                    minutesValuePickerContainer.setVisibility(View.VISIBLE);
                    hoursValuePickerContainer.setVisibility(View.VISIBLE);
                    hours_linearlayout.setVisibility(View.VISIBLE);
                    mins_linearlayout.setVisibility(View.VISIBLE);
                }
                // Initial set of minute values to display
                firstBlockMinutes = hourminutearraylist.get(0).getMinutes();
                Arrays.sort(firstBlockMinutes);
                String s = Arrays.toString(firstBlockMinutes);
                firstMinuteStrings = firstBlockMinutes.length == 0 ? new String[0] : s.split("[\\[\\]]")[1].split(", ");
                firstMinuteList = Arrays.asList(firstMinuteStrings);
                // hours starts as the hour list; the days block below may replace it.
                hours = displayHours.toArray(new String[] {});
                SelectDurationDialogData data1 = (SelectDurationDialogData) this.data;
                String[] minutesArray = firstMinuteList.toArray(new String[] {});
                // When days are available, the hours picker shows day values instead and the
                // minute picker and its label are hidden. The loop repeats the hiding and the
                // conversion for each day, so after the last pass hours holds every day, e.g. [1,
                // 2, 7] gives {"1","2","7"}. An empty day list leaves the hour strings in place.
                if (StartDurationActivity.isDaysAvailable == true) {
                    days = StartDurationActivity.dayDurationArraylist;
                    newList = new ArrayList<String>(days.size());

                    for (Integer myInt : days) {
                        newList.add(String.valueOf(myInt));
                        minutesValuePickerContainer.setVisibility(View.GONE);
                        mins_linearlayout.setVisibility(View.GONE);
                        hoursTextview.setText("Days");
                        String hoursarrayDays[] = newList.toArray(new String[] {});
                        stringArray = newList.toArray(new String[newList.size()]);
                        hours = hoursarrayDays;

                    }
                }
                hoursValuePicker.setValues(hours);

                // On a new hour, refills the minute picker with that hour's minutes and keeps the
                // previous minute if the new list has it, else falls back to the picker's minimum.
                // E.g. "45" against new minutes {"0","30"} gives index -1, so the first entry is
                // shown. In day mode this listener only records the day.
                hoursValuePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        SelectDurationDialogData data = (SelectDurationDialogData) SelectDurationDialog.this.data;
                        // Save state
                        SelectDurationDialog.this.getActivity().onUserInteraction();
                        selectedHourValue = hoursValuePicker.getSelectedValue();
                        String selectedMinute = minutesValuePicker.getSelectedValue();
                        if (StartDurationActivity.isDaysAvailable != true) {
                            // An hour string that was not put in minutesByHour above yields null
                            // here.
                            String[] intArray = minutesByHour.get(selectedHourValue.replace("hours", ""));
                            minutesValuePicker.setValues(intArray);
                            int position = minutesValuePicker.indexOfValue(selectedMinute);
                            if (position != -1) {
                                minutesValuePicker.setValue(position);
                            } else {

                                minutesValuePicker.setValue(minutesValuePicker.getMinValue());
                            }
                        } else if (StartDurationActivity.isDaysAvailable) {
                            minutesValuePicker.setVisibility(View.GONE);
                            // A non-null day makes getSelectedMinutes return days × 1440.
                            selectedDayValue = hoursValuePicker.getSelectedValue();
                            Log.e("", selectedDayValue);
                        }
                    }
                });

                // Records the minute string that getSelectedMinutes reads, and its index in the
                // dialog data.
                minutesValuePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // Save state
                        SelectDurationDialog.this.getActivity().onUserInteraction();
                        selectedMinutesValue = minutesValuePicker.getSelectedValue();

                        SelectDurationDialogData data = (SelectDurationDialogData) SelectDurationDialog.this.data;
                        data.selectedMinuteIndex = newVal;
                    }
                });

                // Filled before the saved indices are applied, so setValue works on the first
                // block's minutes. Both indices start at 0.
                minutesValuePicker.setValues(minutesArray);
                int minuteIndex = data.selectedMinuteIndex;
                int hourIndex = data.selectedHourIndex;
                hoursValuePicker.setValue(hourIndex);
                minutesValuePicker.setValue(minuteIndex);
            } else {

                // Days-only layout used when isDaysClicked is set. The label and title switch to
                // days whether or not days are available.
                if (StartDurationActivity.isDaysAvailable == true) {
                    days = StartDurationActivity.dayDurationArraylist;
                    newList = new ArrayList<String>(days.size());
                    for (Integer myInt : days) {
                        newList.add(String.valueOf(myInt));
                        minutesValuePickerContainer.setVisibility(View.GONE);
                        mins_linearlayout.setVisibility(View.GONE);
                        String hoursarrayDays[] = newList.toArray(new String[] {});
                        stringArray = newList.toArray(new String[newList.size()]);
                        hours = hoursarrayDays;

                    }
                }
                hoursTextview.setText("Days");
                setHeaderTitle(getActivity().getString(R.string.dialog_select_duration_days_selection));

                // hours stays null when no days are available and nothing set it before; the
                // pickers are then left unfilled.
                if (hours != null) {
                    hoursValuePicker.setValues(hours);
                    hoursValuePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            SelectDurationDialogData data = (SelectDurationDialogData) SelectDurationDialog.this.data;
                            // Save state
                            SelectDurationDialog.this.getActivity().onUserInteraction();
                            selectedHourValue = hoursValuePicker.getSelectedValue();

                            // Compares the new hour's minutes with selectedMinutesValue, the last
                            // minute stored by the minute listener, rather than with the picker's
                            // current value.
                            if (StartDurationActivity.isDaysAvailable != true) {
                                String[] intArray = minutesByHour.get(selectedHourValue.replace("hours", ""));
                                minutesValuePicker.setValues(intArray);
                                int position = minutesValuePicker.indexOfValue(selectedMinutesValue);
                                if (position != -1) {
                                    minutesValuePicker.setValue(position);
                                } else {

                                    minutesValuePicker.setValue(minutesValuePicker.getMinValue());
                                }
                            } else if (StartDurationActivity.isDaysAvailable) {
                                minutesValuePicker.setVisibility(View.GONE);
                                selectedDayValue = hoursValuePicker.getSelectedValue();
                                Log.e("", selectedDayValue);
                            }
                        }
                    });
                    // Applies the saved indices to the hour picker and then to the minute picker.
                    int minuteIndex = data.selectedMinuteIndex;

                    int hourIndex = data.selectedHourIndex;
                    hoursValuePicker.setValue(hourIndex);

                    minutesValuePicker.setValue(minuteIndex);

                }

            }
        } else {
            // Generic list mode: only the index of the chosen entry is stored, in
            // selectedValueIndex.
            hoursValuePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Save state
                    SelectDurationDialogData data = (SelectDurationDialogData) SelectDurationDialog.this.data;
                    data.selectedValueIndex = newVal;
                }
            });

            // set invisible the minutes ValuePicker
            minutesValuePickerContainer.setVisibility(View.GONE);

            // pass values to value selection
            L.spam("DisplayValues.Size: " + this.displayValues.size());
            // displayValues must be non-null here, because its size and contents are read.
            hoursValuePicker.setValues(this.displayValues.toArray(new String[] {}));

            // Add selected index
            int selectedIndex = data.selectedValueIndex;
            hoursValuePicker.setValue(selectedIndex);
        }

        // Handle cancel button click
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save state
                SelectDurationDialogData data = (SelectDurationDialogData) SelectDurationDialog.this.data;
                // This flag makes getSelectedMinutes return -1 whatever the pickers hold.
                data.cancelledSelection = true;

                // Notify
                if (onButtonListener != null)
                    onButtonListener.onButton(SelectDurationDialogButtons.Cancel);
                else
                    getDialog().dismiss();
            }
        });

        // Handle ok button click
        okButton.setOnClickListener(new View.OnClickListener() {
            // OK leaves the picked values in the fields for getSelectedMinutes. Without a listener
            // the dialog is only dismissed.
            @Override
            public void onClick(View v) {
                // Notify
                if (onButtonListener != null)
                    onButtonListener.onButton(SelectDurationDialogButtons.OK);
                else
                    getDialog().dismiss();

            }
        });

        // Return dialog layout
        return dialogRootViewGroup;
    }

    /**
     * Builds the label from the last configured entry. Days give e.g. "2d". Otherwise the text is
     * the last block's hour plus its last minute when that minute is above zero: hour 3 with
     * minutes {0, 30} gives "3h 30m", while {0} gives "3h".
     */
    private String getMaxParkingDuration() {
        String mxDuration = "";
        // Any exception is printed, and the text built up to that point is returned, possibly
        // empty.
        try {
            String maxDays = "";
            if (StartDurationActivity.parkInfo1 != null && StartDurationActivity.parkInfo1.getDurationSelections() != null) {
                if (StartDurationActivity.parkInfo1.getDurationSelections().hasDaySelections() == true) {
                    ArrayList<Integer> dsl = StartDurationActivity.parkInfo1.getDurationSelections().getDayDurationSelections();
                    maxDays = dsl.get(dsl.size() - 1) + "d";
                    mxDuration = maxDays;
                } else if (StartDurationActivity.parkInfo1.getDurationSelections().hasHourMinuteSelections() == true) {
                    ArrayList<HourMinuteDurationSelections> hms = StartDurationActivity.parkInfo1.getDurationSelections().getHourMinuteDurationSelections();
                    String maxHours = hms.get(hms.size() - 1).getHour() + "h";
                    mxDuration = maxHours;
                    int[] minutes = hms.get(hms.size() - 1).getMinutes();
                    if (minutes.length > 0) {
                        int minute = minutes[minutes.length - 1];
                        if (minute > 0) {
                            String maxMinutes = minute + "m";
                            maxHours = maxHours + " " + maxMinutes;
                            mxDuration = maxHours;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mxDuration;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog also closes the host activity.
        this.getActivity().finish();
    }

    /**
     * Return the minutes once the dialog is closed
     *
     * @return int
     */

    public int getSelectedMinutes() {
        // Check if selection was cancelled
        SelectDurationDialogData data = (SelectDurationDialogData) this.data;
        // Checked first, so Cancel wins over any value the pickers stored.
        if (data.cancelledSelection)
            return -1;

        // Return selection
        if (this.values == null && selectedDayValue == null) {
            // The total is hours × 60 + minutes. For example "2hours" with "30" gives 2 × 60 + 30
            // = 150. Both values are filled by the picker change listeners, and parseInt needs
            // both to be non-null. An hour with no minute values leaves the minutes empty: 0.
            int finalResultDuration = (Integer.parseInt(selectedHourValue.replace("hours", "")) * 60) + (selectedMinutesValue.isEmpty() ? 0 : Integer.parseInt(selectedMinutesValue));
            return finalResultDuration;
        } else if (selectedDayValue != null) {
            // Days to minutes: e.g. "2" gives 2 × 24 × 60 = 2880.
            int selectedDayIntValue = Integer.parseInt(selectedDayValue) * 24 * 60;
            return selectedDayIntValue;
        } else {

            // Nothing selected
            return -1;
        }
    }

    /**
     * onCreateButtonbarView
     *
     * @see us.mitavik.android.ui.systems.dialog.BaseDialog#onCreateButtonbarView(android.view.LayoutInflater)
     */
    @Override
    protected View onCreateButtonbarView(LayoutInflater inflater) {
        // Returns the bar found in onCreateDialogView, which is null until that method has run.
        return buttonbarLinearLayout;
    }

    /**
     * Hour list entry
     *
     */
    private static class HourEntry {
        /**
         * Hour
         */
        public int hour = -1;

        /**
         * Minutes
         */
        public ArrayList<Integer> minutes = new ArrayList<Integer>();

        /**
         * Display hour
         */
        public String displayHour = null;

        /**
         * Display minutes
         */
        public ArrayList<String> displayMinutes = new ArrayList<String>();
    }

    /**
     * SelectDurationDialogButtons
     *
     */
    public static enum SelectDurationDialogButtons {
        /**
         * OK
         */
        OK,
        /**
         * Cancel
         */
        Cancel
    }

    /**
     * Data for this dialog
     *
     */
    public static class SelectDurationDialogData extends DialogData {
        /**
         * Time block
         */
        public HourMinuteDurationSelections timeBlock = null;

        /**
         * Selected hour index
         */
        public int selectedHourIndex = 0;

        /**
         * Selected minute index
         */
        public int selectedMinuteIndex = 0;

        /**
         * Selected non-hour/minute index
         */
        public int selectedValueIndex = 0;

        /**
         * Flags if selection was cancelled
         */
        public boolean cancelledSelection = false;
    }
}
