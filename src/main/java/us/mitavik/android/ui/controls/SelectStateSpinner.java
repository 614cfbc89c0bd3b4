package us.mitavik.android.ui.controls;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.controls.adapters.FakeSpinnerAdapter;
import us.mitavik.android.ui.dialogs.SelectStateDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.data.Country;
import us.mitavik.api.rest.data.State;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Class: SelectStateSpinner
 */
public class SelectStateSpinner extends Spinner implements View.OnTouchListener {
    ////////////////////////////////////////////////////////////////////////////////
    // Class Variables
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * The country selected within the fake spinner
     */
    private Country selectedCountry = null;
    
    /**
     * The state selected within the fake spinner
     */
    private State selectedState = null;
    
    /**
     * The adapter to use for the spinner.  We want to instantiate it for easier
     * access to modify it.
     */
    private FakeSpinnerAdapter spinnerAdapter = null;
    
    /**
     * Interface listener for spinner value changed
     */
    private OnSelectionUpdatedListener listener = null;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////
    public SelectStateSpinner(Context context) {
        // Every constructor calls inflateControl. Outside a BaseActivity it returns at once, so
        // spinnerAdapter stays null and no dialog listener is registered.
        super(context);
        inflateControl();
    }

    /**
     * @see Spinner#Spinner(Context, int)
     */
    public SelectStateSpinner(Context context, int mode) {
        super(context, mode);
        inflateControl();
    }

    /**
     * @see Spinner#Spinner(Context, AttributeSet)
     */
    public SelectStateSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateControl();
    }

    /**
     * @see Spinner#Spinner(Context, AttributeSet, int)
     */
    public SelectStateSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateControl();
    }

    /**
     * @see Spinner#Spinner(Context, AttributeSet, int, int)
     */
    public SelectStateSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        inflateControl();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Save and Restore Instance State Methods
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public Parcelable onSaveInstanceState() {
        // The state to Save
        Bundle bundle = new Bundle();

        // Store the state for the super class
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        // Store the selected country and state in JSON format
        bundle.putString("selectedCountry", Pancake.make(JsonSerializer.class).serialize(selectedCountry));
        bundle.putString("selectedState", Pancake.make(JsonSerializer.class).serialize(selectedState));
        // The shown text is saved as it stands, so it can be put back without rebuilding it from
        // the selections.
        bundle.putString("adapterText", spinnerAdapter.getDisplayString());

        return bundle;
    }

    /**
     * Restore assumes the Bundle written by onSaveInstanceState. It sets the fields directly,
     * bypassing the setters, so invalidateSpinnerText is not called and no listener is notified.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state to Restore
        Bundle bundle = (Bundle) state;

        // Restore the selected country and state from JSON format
        spinnerAdapter.setDisplayString(bundle.getString("adapterText"));
        selectedCountry = Pancake.make(JsonSerializer.class)
                .deserialize(bundle.getString("selectedCountry"), new Country());
        selectedState = Pancake.make(JsonSerializer.class).deserialize(bundle.getString("selectedState"), new State());

        // Then restore the super class
        super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
    }

    // //////////////////////////////////////////////////////////////////////////////
    // Private Methods
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * Method inflateControl - Used to inflate the control
     */
    public void inflateControl() {
        // Simply return in design view
        if (!(getContext() instanceof BaseActivity))
            return;

        // Update the UI with the current value
        spinnerAdapter = new FakeSpinnerAdapter(getContext(),
                getContext().getString(R.string.registration_info_vehicle_info_state_textview_text));
        // The FakeSpinnerAdapter holds a single display string. It is set on the spinner again
        // after every text change so the spinner redraws.
        setAdapter(spinnerAdapter);

        // Set touch handler
        setOnTouchListener(this);

        // Check for single country and state
        if (getContext() instanceof BaseActivity) {
            // The suppression covers treating the settings' country list as ArrayList<Country>.
            @SuppressWarnings("unchecked")
            ArrayList<Country> countries = ((BaseActivity) getContext()).getAppSettings().getCountries();
            // With exactly one country that has exactly one state, the selection is fixed and the
            // spinner is disabled for good. No dialog listener is registered, and onTouch ignores
            // taps because of the isEnabled check. An empty list takes the dialog branch.
            if (countries.size() == 1 && countries.get(0).getStates().size() == 1) {
                // Display only the available country and state
                selectedCountry = countries.get(0);
                selectedState = (State) selectedCountry.getStates().get(0);
                invalidateSpinnerText();

                setEnabled(false);
            } else {
                // Set up button listener for display selection dialog
                new BaseDialog.OnButtonListener((BaseActivity) getContext(), "select_state_dialog_" + getId()) {
                    @Override
                    public void onButton(Enum b) {
                        // getDialog finds the dialog by tag. The tag "select_state_dialog_" +
                        // getId() must stay identical to the one passed to show() in onTouch.
                        SelectStateDialog dialog = (SelectStateDialog) getDialog();
                        // Any button other than OK is treated as a cancel. The current selection
                        // is kept and onCanceled is fired.
                        if (b == SelectStateDialog.SelectStateDialogButtons.OK) {
                            // Update displayed values
                            setSelectedCountry(dialog.getSelectedCountry());
                            setSelectedState(dialog.getSelectedState());
                            invalidateSpinnerText();

                            // Notify of update
                            if (listener != null) {
                                listener.onUpdated(SelectStateSpinner.this);
                            }
                        } else {
                            // Notify of event
                            if (listener != null) {
                                listener.onCanceled(SelectStateSpinner.this);
                            }
                        }
                        // Re-enable spinner
                        setEnabled(true);
                        // Always dismiss dialog
                        dialog.dismiss();
                    }
                };
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP opens the dialog. Returning true here keeps the spinner's own popup from
        // opening, and other actions fall through to the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The spinner stays disabled while the dialog is open, so a second tap cannot open
            // another dialog. onButton re-enables it.
            if (!isEnabled())
                return false;

            // Disable spinner
            setEnabled(false);

            // Show the dialog to select a state
            AppSettings settings = ((BaseActivity) getContext()).getAppSettings();
            // The current selection and the system default country are passed in so the dialog can
            // preselect them.
            SelectStateDialog.show((BaseActivity) getContext(), "select_state_dialog_" + getId(),
                    settings.getCountries(), settings.getSystemConfiguration().getSystemDefaultCountryId(),
                    getSelectedCountry(), getSelectedState());

            // Yes, we've handled this touch
            return true;
        } else {
            // Not an up event, so it is not handled here
            return false;
        }
    }

    /**
     * Getter for the country to select
     *
     * @return Country is the country which the user chose
     */
    public Country getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * Setter for the country to select
     *
     * @param selectedCountry Country is the country that should be preselected in the dialog
     */
    public void setSelectedCountry(Country selectedCountry) {
        this.selectedCountry = selectedCountry;
        invalidateSpinnerText();
    }

    /**
     * Getter for the state to select
     *
     * @return State is the state which the user chose
     */
    public State getSelectedState() {
        return selectedState;
    }

    /**
     * Setter for the state to select
     *
     * @param selectedState State is the state that should be preselected in the dialog
     */
    public void setSelectedState(State selectedState) {
        this.selectedState = selectedState;
        invalidateSpinnerText();
    }

    /**
     * Getter for the update listener
     *
     * @return OnSelectionUpdatedListener is the current listener
     */
    public OnSelectionUpdatedListener getOnSelectionUpdatedListener() {
        return listener;
    }

    /**
     * Setter for the update listener
     *
     * @param listener OnSelectionUpdatedListener is the listener to invoke when the selection is
     *                 made (or canceled)
     */
    public void setOnSelectionUpdatedListener(OnSelectionUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the spinner text with the appropriate value
     */
    private void invalidateSpinnerText() {
        // Update text
        if (selectedCountry == null && selectedState == null) {
            // With nothing selected, the placeholder comes from a different string resource than
            // the initial text set in inflateControl.
            spinnerAdapter.setDisplayString(getContext().getString(
                    R.string.registration_info_vehicle_info_state_province_textview_text));
            setAdapter(spinnerAdapter);
        } else {
            // Shows "state, country". With the name "Georgia" and the abbreviation "US" this gives
            // "Georgia, US". A null state name falls back to the state abbreviation, and a missing
            // side shows as "(none)".
            String country = selectedCountry != null ? selectedCountry.getAbbr() : "(none)";
            String state = "(none)";
            if (selectedState != null) {
                state = selectedState.getName() != null ? selectedState.getName() : selectedState.getAbbr();
            }
            spinnerAdapter.setDisplayString(state + ", " + country);
            setAdapter(spinnerAdapter);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Class Interfaces
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Class OnSelectionUpdatedListener - A listener that is notified when the country / state
     * selection is made or canceled
     */
    public abstract static class OnSelectionUpdatedListener {
        ////////////////////////////////////////////////////////////////////////////////
        // Public Methods
        ////////////////////////////////////////////////////////////////////////////////

        /**
         * Called when the user has confirmed a new selection
         *
         * @param widget SelectStateSpinner is the current widget for which the selection changed
         */
        public abstract void onUpdated(SelectStateSpinner widget);

        /**
         * Called when the user has canceled the selection
         *
         * @param widget SelectStateSpinner is the current widget for which the selection was canceled
         */
        public abstract void onCanceled(SelectStateSpinner widget);
    }
}
