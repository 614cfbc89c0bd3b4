/*
 * Lets the user pick a card expiration month and year on two picker wheels inside a non-cancelable
 * dialog. show can seed CreditCardExpirationDialogData with a month and year; onCreateDialogView
 * builds the wheels and then selects those values, falling back to the current month and clamping
 * the year into range. Picker changes write the chosen month (1 to 12) and full year back into the
 * data object, and the OK and Cancel buttons report to onButtonListener or simply dismiss when no
 * listener is set.
 */
package us.mitavik.android.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.controls.ValuePicker;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

public class CreditCardExpirationDialog extends BaseDialog {
    public static class CreditCardExpirationDialogData extends DialogData {
        /**
         * Month is 1 to 12 and year is a full calendar year; the default 0 resolves to the current
         * month and the current year when the wheels are set up.
         */
        public int selectedMonth = 0;
        public int selectedYear = 0;
    }

    public enum CreditCardExpirationDialogButtons {
        OK,
        Cancel
    }

    public enum Months {
        Jan("01 - January", "January"),
        Feb("02 - February", "February"),
        MAR("03 - March",   "March"),
        APR("04 - April",   "April"),
        MAY("05 - May",     "May"),
        JUN("06 - June",    "June"),
        JUL("07 - July",    "July"),
        AUG("08 - August",  "August"),
        SEP("09 - September","September"),
        OCT("10 - October", "October"),
        NOV("11 - November", "November"),
        DEC("12 - December", "December");

        private String viewDisplay;
        private String textFieldDisplay;

        Months(String viewDisplay, String textFieldDisplay) {
            this.viewDisplay = viewDisplay;
            this.textFieldDisplay = textFieldDisplay;
        }

        public String getViewDisplay() {
            return viewDisplay;
        }

        public void setViewDisplay(String viewDisplay) {
            this.viewDisplay = viewDisplay;
        }

        public String getTextFieldDisplay() {
            return textFieldDisplay;
        }

        public void setTextFieldDisplay(String textFieldDisplay) {
            this.textFieldDisplay = textFieldDisplay;
        }
    }

    //TextFields and such
    private TextView cancelButton = null;
    private TextView okButton = null;
    private ValuePicker monthNumberPicker = null;
    private ValuePicker yearNumberPicker = null;
    private LinearLayout buttonbarLinearLayout = null;

    /**
     * The year wheel spans the current year and the ten after it, at wheel indices 0 to 10.
     */
    private static int YEARS_TO_DISPLAY = 11;



    public CreditCardExpirationDialog() {
        this.data = new CreditCardExpirationDialogData();
    }

    public static void show(BaseActivity activity, String tag) {
        CreditCardExpirationDialog dialog = new CreditCardExpirationDialog();
        dialog.setCancelable(false);
        activity.attachDialogListenerIfAny(dialog, tag);
        activity.showDialog(dialog, tag);
    }

    public static void show(BaseActivity activity, String tag, int selectedMonth, int selectedYear) {
        CreditCardExpirationDialog dialog = new CreditCardExpirationDialog();
        dialog.setCancelable(false);
        ((CreditCardExpirationDialogData) dialog.data).selectedMonth = selectedMonth;
        ((CreditCardExpirationDialogData) dialog.data).selectedYear = selectedYear;
        activity.attachDialogListenerIfAny(dialog, tag);
        activity.showDialog(dialog, tag);
    }

    @Override
    protected View onCreateDialogView(LayoutInflater inflater) {


        setHeaderTitle(getActivity().getString(R.string.dialog_credit_card_expiration_title));

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_credit_card_expiration, null);
        buttonbarLinearLayout = (LinearLayout)view.findViewById(R.id.dialog_credit_card_buttonbar_linearlayout);
        cancelButton = (TextView)view.findViewById(R.id.dialog_credit_card_cancel_button);
        okButton = (TextView)view.findViewById(R.id.dialog_credit_card_ok_button);
        monthNumberPicker = (ValuePicker)view.findViewById(R.id.dialog_credit_card_expiration_month_numberpicker);
        yearNumberPicker = (ValuePicker)view.findViewById(R.id.dialog_credit_card_expiration_year_numberpicker);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonListener != null) {
                    onButtonListener.onButton(CreditCardExpirationDialogButtons.Cancel);
                } else {
                    getDialog().dismiss();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonListener != null) {
                    onButtonListener.onButton(CreditCardExpirationDialogButtons.OK);
                } else {
                    getDialog().dismiss();
                }
            }
        });

        // The data fields change only in these listeners, so until a wheel moves they keep the
        // values passed to show; getSelectedMonth and getSelectedYear read the pickers directly
        // instead.
        monthNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((CreditCardExpirationDialogData) data).selectedMonth = getSelectedMonth();
            }
        });

        yearNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((CreditCardExpirationDialogData) data).selectedYear = getSelectedYear();
            }
        });

        // Picker values are indices into the displayed arrays: months use 0 to 11, years 0 to
        // YEARS_TO_DISPLAY - 1.
        String[] monthsArray = generateMonths();
        monthNumberPicker.setMinValue(0);
        monthNumberPicker.setMaxValue(monthsArray.length - 1);
        monthNumberPicker.setDisplayedValues(monthsArray);
        monthNumberPicker.setWrapSelectorWheel(false);
        monthNumberPicker.setDescendantFocusability(ValuePicker.FOCUS_BLOCK_DESCENDANTS);

        String[] yearsArray = generateYears();
        yearNumberPicker.setMinValue(0);
        yearNumberPicker.setMaxValue(yearsArray.length - 1);
        yearNumberPicker.setDisplayedValues(yearsArray);
        yearNumberPicker.setWrapSelectorWheel(false);
        yearNumberPicker.setDescendantFocusability(ValuePicker.FOCUS_BLOCK_DESCENDANTS);

        //Initial Selected Values
        setSelectedMonth(((CreditCardExpirationDialogData) data).selectedMonth);
        // The ranges and displayed values are set above first, so the clamping in setSelectedYear
        // compares against the final maximum index.
        setSelectedYear(((CreditCardExpirationDialogData) data).selectedYear);

        return view;
    }

    @Override
    public View onCreateButtonbarView(LayoutInflater inflater) {
        return buttonbarLinearLayout;
    }


    public int getSelectedYear() {
        // Index 0 is the current year, so index 3 gives the current year plus 3.
        return yearNumberPicker.getValue() + getCurrentYear();
    }

    public void setSelectedYear(int selectedYear) {
        // Example with current year Y: Y + 3 selects index 3, Y - 1 or the default 0 clamps to
        // index 0, and Y + 20 clamps to the last index, 10.
        int selectedYearInArray = selectedYear - getCurrentYear();
        if ( selectedYearInArray < 0) {
            selectedYearInArray = 0;
        } else if (selectedYearInArray > yearNumberPicker.getMaxValue()) {
            selectedYearInArray = yearNumberPicker.getMaxValue();
        }
        yearNumberPicker.setValue(selectedYearInArray);
    }

    public int getSelectedMonth() {
        return (monthNumberPicker.getValue()) + 1;
    }

    public void setSelectedMonth(int selectedMonth) {
        int selectedMonthInArray = selectedMonth;
        // Out-of-range input, including the default 0, selects the current month; Calendar.MONTH
        // counts from zero, hence the + 1.
        if (selectedMonthInArray < 1 || selectedMonthInArray > 12) {
            selectedMonthInArray = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        // Converts back to the zero-based wheel index, so month 3 selects index 2, shown as "03 -
        // March".
        monthNumberPicker.setValue(selectedMonthInArray -1);
    }

    private String[] generateMonths(){
        String[] monthArray = new String[]{"01 - January", "02 - February", "03 - March", "04 - April",
                "05 - May", "06 - June", "07 - July", "08 - August", "09 - September", "10 - October",
                "11 - November", "12 - December"};
        return monthArray;
    }

    private String[] generateYears(){
        // The labels are built from the current year each time the view is created, matching the
        // offset getSelectedYear adds back.
        String[] yearsArray = new String[YEARS_TO_DISPLAY];
        int currentYear = getCurrentYear();
        for ( int i = 0; i < YEARS_TO_DISPLAY; i++ ) {
            yearsArray[i] = currentYear + i + "";
        }
        return yearsArray;
    }

    private int getCurrentYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

}
