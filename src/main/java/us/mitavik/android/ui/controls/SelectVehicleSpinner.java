package us.mitavik.android.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import us.mitavik.android.ui.controls.adapters.FakeSpinnerAdapter;
import us.mitavik.android.ui.dialogs.SelectVehicleDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.settings.AddVehicleActivity;
import us.mitavik.android.ui.screens.settings.VehicleSettingsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Class: SelectVehicleSpinner - This is a nice control used to select a vehicle and do nifty
 * behavior based upon the selected vehicle for a session
 */
public class SelectVehicleSpinner extends Spinner implements View.OnTouchListener {
    ////////////////////////////////////////////////////////////////////////////////
    // Class Variables
    ////////////////////////////////////////////////////////////////////////////////

    private static final String REQUEST_FOR_ADD_NEW_VEHICLE = "isAddNewVehicle";
    /**
     * Request code for launching AddVehicleActivity. The VehicleSettingsActivity launch uses 0, so
     * the two results can be told apart by code.
     */
    private final static int REQUEST_CODE_ADD_VEHICLE = 108;

    /**
     * Vehicle selected in this spinner or null
     */
    private Vehicle vehicle = null;

    /**
     * Our fake spinner adapter
     */
    private FakeSpinnerAdapter adapter = null;

    /**
     * Interface listener for spinner value changed
     */
    private OnSelectedVehicleChangedListener listener = null;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////
    public SelectVehicleSpinner(Context context) {
        // Every constructor calls inflateControl. Outside a BaseActivity it returns at once,
        // leaving adapter null and registering no dialog listener.
        super(context);
        inflateControl();
    }

    /**
     * @see Spinner#Spinner(Context, int)
     */
    public SelectVehicleSpinner(Context context, int mode) {
        super(context, mode);
        inflateControl();
    }

    /**
     * @see Spinner#Spinner(Context, AttributeSet)
     */
    public SelectVehicleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateControl();
    }

    /**
     * @see Spinner#Spinner(Context, AttributeSet, int)
     */
    public SelectVehicleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateControl();
    }

    /**
     * @see Spinner#Spinner(Context, AttributeSet, int, int)
     */
    public SelectVehicleSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        inflateControl();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Method inflateControl - Used to inflate the vehicles so we can display the valid vehicles in the
     * account
     */
    private void inflateControl() {
        // Simply return in design view
        if (!(getContext() instanceof BaseActivity))
            return;

        // Update the UI with the current value
        adapter = new FakeSpinnerAdapter(getContext(), "Select a Vehicle");
        setAdapter(adapter);

        // Set touch handler so we can capture a valid touch event
        setOnTouchListener(this);

        // Set up button listener for display selection dialog
        new BaseDialog.OnButtonListener((BaseActivity) getContext(), "select_vehicle_dialog_" + getId()) {
            @Override
            public void onButton(Enum b) {
                // getDialog finds the dialog by tag. "select_vehicle_dialog_" + getId() must match
                // the tag used in onTouch.
                SelectVehicleDialog dialog = (SelectVehicleDialog) getDialog();
                if (b == SelectVehicleDialog.SelectVehicleDialogButtons.AddVehicle) {
                    // Display the add vehicle screen
                    setSelectedVehicle(null);

                    // When the dialog reports the maximum number of vehicles, the user is sent to
                    // vehicle settings instead of the add screen.
                    if (dialog.hasMaximumVehicles()) {
                        ((BaseActivity) SelectVehicleSpinner.this.getContext()).startActivityForResult(
                                new Intent(SelectVehicleSpinner.this.getContext(), VehicleSettingsActivity.class), 0);
                    } else {
                        Intent i = new Intent(SelectVehicleSpinner.this.getContext(), AddVehicleActivity.class);
                        // The extra is stored under REQUEST_FOR_ADD_NEW_VEHICLE with the value
                        // true.
                        i.putExtra(REQUEST_FOR_ADD_NEW_VEHICLE, true);
                        ((BaseActivity) SelectVehicleSpinner.this.getContext())
                                .startActivityForResult(i, REQUEST_CODE_ADD_VEHICLE);
                    }
                } else if (b == SelectVehicleDialog.SelectVehicleDialogButtons.OK) {
                    // Update the vehicles
                    setSelectedVehicle(dialog.getSelectedVehicle());
                }
                // Re-enable spinner when dialog is dismissed
                setEnabled(true);
                // Always dismiss the dialog
                dialog.dismiss();
            }
        };

        // Finally update the text based upon the adapter
        updateSpinnerText();
    }

    /**
     * Method getOnSelectedVehicleChangedListener - Returns the onSelectedVehicleChangedListener
     *
     * @return OnSelectedVehicleChangedListener is the current listener
     */
    public OnSelectedVehicleChangedListener getOnSelectedVehicleChangedListener() {
        return listener;
    }

    /**
     * Method setOnSelectedVehicleChangedListener - Sets the onSelectedVehicleChangedListener
     *
     * @param listener OnSelectedVehicleChangedListener is the current listener
     */
    public void setOnSelectedVehicleChangedListener(OnSelectedVehicleChangedListener listener) {
        this.listener = listener;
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

        // Store the selected vehicle in JSON format
        bundle.putString("vehicle", Pancake.make(JsonSerializer.class).serialize(vehicle));
        // The displayed text is saved separately from the vehicle, so it can be put back without
        // rebuilding it.
        bundle.putString("adapterText", adapter.getDisplayString());

        return bundle;
    }

    /**
     * Restore sets the field directly. updateSpinnerText does not run, the listener is not
     * notified, and the adapter's default-vehicle flag is not reapplied here.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state to Restore
        Bundle bundle = (Bundle) state;

        // Restore the selected vehicle from JSON format
        adapter.setDisplayString(bundle.getString("adapterText"));
        vehicle = Pancake.make(JsonSerializer.class).deserialize(bundle.getString("vehicle"), new Vehicle());

        // Then restore the super class
        super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The dialog opens on ACTION_UP and the spinner is disabled until onButton re-enables it.
        // Returning true keeps the spinner's own popup from opening.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Show the dialog to select a vehicle
            SelectVehicleDialog.show((BaseActivity) getContext(), "select_vehicle_dialog_" + getId());
            setEnabled(false);

            // Yes, we've handled this touch
            return true;
        } else {
            // Do nothing, we're waiting for an up event and this is not an up event
            return false;
        }
    }

    /**
     * Method getSelectedVehicle - Returns the selected vehicle within this control
     *
     * @return Vehicle is the user-selected vehicle or null
     */
    public Vehicle getSelectedVehicle() {
        return vehicle;
    }

    /**
     * Method setSelectedVehicle - Sets the current vehicle display text in the
     * spinner control
     *
     * @param vehicle Vehicle is the vehicle to display in the spinner
     */
    public void setSelectedVehicle(Vehicle vehicle) {
        // Setting a vehicle always notifies the listener, even when the value is null or
        // unchanged.
        this.vehicle = vehicle;
        updateSpinnerText();
        if (listener != null) {
            listener.onSelectedVehicleChanged(getSelectedVehicle());
        }
    }

    /**
     * Method updateSpinnerText - Updates the text in the spinner
     */
    private void updateSpinnerText() {
        if (vehicle == null) {
            adapter.setDisplayString("Select a Vehicle");
        } else {
            // A description such as "Work car" with VRN "ABC123" shows "Work car (ABC123)". A null
            // or empty description shows the VRN with the state instead, for example "ABC123
            // (GA)".
            if (vehicle.getDescription() != null && vehicle.getDescription().length() != 0)
                adapter.setDisplayString(vehicle.getDescription() + " (" + vehicle.getVrn() + ")");
            else
                adapter.setDisplayString(vehicle.getVrn() + " (" + vehicle.getState() + ")");
        }

        // The default marker follows the selected vehicle and is cleared when nothing is selected.
        if (vehicle != null && vehicle.isDefault())
            adapter.setDefaultVehicle(true);
        else
            adapter.setDefaultVehicle(false);

        // Setting the adapter again makes the spinner redraw the new text.
        setAdapter(adapter);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Class Interfaces
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Interface OnSelectedVehicleChangedListener - A listener that will give us the ability to change the
     * state beyond the default behavior of this control
     */
    public interface OnSelectedVehicleChangedListener {
        ////////////////////////////////////////////////////////////////////////////////
        // Public Methods
        ////////////////////////////////////////////////////////////////////////////////

        /**
         * Method onSelectedVehicleChanged - A listener that will give us the ability to change the state
         * beyond the default behavior of this control
         *
         * @param vehicle Vehicle is the vehicle that the user chose
         */
        public abstract void onSelectedVehicleChanged(Vehicle vehicle);
    }
}
