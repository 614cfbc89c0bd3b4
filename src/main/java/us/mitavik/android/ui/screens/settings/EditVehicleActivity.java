/*
 * Lets the user edit or delete one saved vehicle that arrives as a JSON intent extra. onCreate
 * decodes the vehicle, fills the form and wires the listeners. The submit path runs
 * validateFields, copies the form into the same Vehicle object and sends a PutVehicleConversation.
 * The delete path refuses the default vehicle, and otherwise asks for confirmation before sending
 * a DeleteVehicleConversation. Both requests set RESULT_OK and finish only on success, so the
 * caller can refresh its list.
 */
package us.mitavik.android.ui.screens.settings;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.SelectStateSpinner;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicle.DeleteVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicle.PutVehicleConversation;
import us.mitavik.api.rest.data.Country;
import us.mitavik.api.rest.data.State;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class EditVehicleActivity extends BaseSettingsActivity{
	/**
	 * Intent extra key; its value must be a JSON-serialized Vehicle, which onCreate decodes as its
	 * only input.
	 */
	public static final String TAG_VEHICLE = "vehicle";

    private Tracker mTracker;

	private SelectStateSpinner stateSpinner = null;
	private EditText nicknameEditText = null;
	private EditText plateEditText = null;
	private Button submitButton = null;
	private Button deleteButton = null;
	private CheckBox defaultCheckBox = null;
	private ValidationErrorView nicknameErrorView = null;
	private ValidationErrorView plateErrorView = null;
	private ValidationErrorView stateErrorView = null;
	/**
	 * Decoded once in onCreate and then mutated in place by onSubmit, so after a submit it holds
	 * the edited values even if the request fails.
	 */
	private Vehicle vehicle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_vehicle);
		setHeaderIcon(R.drawable.icon_cars_white);
		setHeaderTitle(getString(R.string.edit_vehicle_header_text));
		setButtonBarView(R.id.edit_vehicle_buttonbar_linearlayout);

        // Obtain the shared Tracker instance.
        BaseApplication application = (BaseApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		stateSpinner = (SelectStateSpinner)findViewById(R.id.edit_vehicle_state_spinner);
		nicknameEditText = (EditText)findViewById(R.id.edit_vehicle_nickname_edittext);
		plateEditText = (EditText)findViewById(R.id.edit_vehicle_license_plate_edittext);
		submitButton = (Button)findViewById(R.id.edit_vehicle_submit_button);
		deleteButton = (Button)findViewById(R.id.edit_vehicle_delete_button);
		defaultCheckBox = (CheckBox)findViewById(R.id.edit_vehicle_make_default_checkbox);
		nicknameErrorView = new ValidationErrorView(this, nicknameEditText);
		plateErrorView = new ValidationErrorView(this, plateEditText);
		stateErrorView = new ValidationErrorView(this, stateSpinner);

		// The JSON string is deserialized into a fresh Vehicle that every later step reads and
		// writes.
		String s = getIntent().getStringExtra(TAG_VEHICLE);
		vehicle = Pancake.make(JsonSerializer.class).deserialize(s, new Vehicle());

		// Country and State are built with only their abbreviations set, just enough for the
		// spinner to preselect the vehicle's current region.
		Country country = new Country();
		State state = new State();
		country.setAbbr(vehicle.getCountry());
		state.setAbbr(vehicle.getState());
		stateSpinner.setSelectedCountry(country);
		stateSpinner.setSelectedState(state);

		nicknameEditText.setText(vehicle.getDescription());
		plateEditText.setText(vehicle.getVrn());

		if(vehicle.isDefault() == true){
			defaultCheckBox.setChecked(true);
		}
		else {
			defaultCheckBox.setChecked(false);
		}

		// Forces the plate to upper case as it is typed. Calling setText re-enters onTextChanged,
		// but the second pass finds the text already upper case and stops. For example, "ab1"
		// becomes "AB1" and then triggers no further change.
		plateEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = s.toString().toUpperCase();
				// The cursor position is captured before setText, which would otherwise move it,
				// and is restored right after.
				int save = plateEditText.getSelectionStart();
				if(s.toString().equals(temp) == false){
					plateEditText.setText(temp);
					plateEditText.setSelection(save);
				}
			}

			@Override
			public void afterTextChanged(Editable s) { }
		});

		plateEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// When the keyboard action id is 5, the plate field loses focus. A synthetic
				// ACTION_UP event at the spinner's own coordinates is then fed to the spinner's
				// onTouch, so the state picker reacts as if it were tapped.
				if(actionId == 5){
					plateEditText.clearFocus();
					stateSpinner.onTouch(stateSpinner, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, stateSpinner.getX(), stateSpinner.getY(), 0));
				}

				// Returning false leaves the keyboard's default handling of the action in place.
				return false;
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Edit Vehicle submit button clicked")
                        .build());

                // Pushes the queued analytics hits out now instead of waiting for the library's
                // next dispatch.
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onSubmit();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Edit Vehicle delete button clicked")
                        .build());

                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onDelete();
			}
		});

		defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The default vehicle cannot be unset here; the box is re-checked and a warning is
				// shown. That setChecked(true) fires this listener again with isChecked true,
				// which does nothing, so there is no loop.
				if(isChecked == false && vehicle.isDefault() == true){
					defaultCheckBox.setChecked(true);
					OKDialog.show(EditVehicleActivity.this, "default_change_warn_dialog", getString(R.string.edit_vehicle_change_default_vehicle_dialog_message));

				}
			}
		});
	}

	/**
	 * Stops at the first failed validation and leaves the error views showing. Otherwise it copies
	 * the checkbox, nickname, plate and spinner choices into vehicle before building the PUT
	 * request.
	 */
	private void onSubmit(){
		if(validateFields() == false)
			return;

		vehicle.setDefault(defaultCheckBox.isChecked());
		vehicle.setDescription(nicknameEditText.getText().toString());
		vehicle.setVrn(plateEditText.getText().toString());
		vehicle.setCountry(stateSpinner.getSelectedCountry().getAbbr());
		vehicle.setState(stateSpinner.getSelectedState().getAbbr());

		PutVehicleConversation conversation = new PutVehicleConversation();
		conversation.setVehicle(vehicle);

		AndroidRestHandler<PutVehicleConversation> restHandler = new AndroidRestHandler<PutVehicleConversation>(){
			public void onSuccess(){
				// RESULT_OK tells the launching screen that the vehicle changed; failure handling
				// is left to the base AndroidRestHandler.
				setResult(RESULT_OK);
				finish();
			}
		};

		apiCall(conversation, restHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	private void onDelete(){
		// A default vehicle is never deleted; the user must first make another vehicle the
		// default.
		if(vehicle.isDefault() == true){
			OKDialog.show(this, "cant_delete_dialog", getString(R.string.edit_vehicle_cant_delete_dialog_message));
		}
		else{
			final DeleteVehicleConversation conversation = new DeleteVehicleConversation();
			conversation.setVehicleId(vehicle.getVehicleId());

			final AndroidRestHandler<DeleteVehicleConversation> handler = new AndroidRestHandler<DeleteVehicleConversation>(){
				@Override
				public void onSuccess() {
					setResult(RESULT_OK);
					finish();
				}
			};


			// The confirm dialog and the listener below are matched by the same tag,
			// "delete_confirm_dialog". The request runs only when Yes is pressed, and the dialog
			// is dismissed on any button.
			ConfirmDialog.show(this, "delete_confirm_dialog", getString(R.string.edit_vehicle_delete_vehicle_dialog_message), ConfirmDialog.ConfirmDialogModes.NoYes);

			new BaseDialog.OnButtonListener(this, "delete_confirm_dialog") {
				@Override
				public void onButton(Enum button) {
					if(button == ConfirmDialog.ConfirmDialogButtons.Yes)
						apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

					getDialog().dismiss();
				}
			};
		}
	}

	/**
	 * Clears all three error views first, so only the current problems show. It runs every check
	 * rather than stopping early and returns true only when none failed.
	 */
	private boolean validateFields(){
		plateErrorView.hideError();
		nicknameErrorView.hideError();
		stateErrorView.hideError();

		String plate = plateEditText.getText().toString();
		String nickname = nicknameEditText.getText().toString();

		boolean error = false;

		// The plate checks are independent, so one plate can trigger more than one showError on
		// plateErrorView. For example, "AB-12345678" (11 characters) fails both the length check
		// and the character check.
		if(plate.length() > 10){
			plateErrorView.showError(getString(R.string.edit_vehicle_validation_license_plate_too_long_error));
			error = true;
		}

		if(plate.length() < 1){
			plateErrorView.showError(getString(R.string.edit_vehicle_validation_license_plate_empty_error));
			error = true;
		}

		// The pattern allows digits, letters and spaces. Because of the *, an empty plate passes
		// this check and is caught only by the empty check above.
		if(!plate.matches("[0-9a-zA-Z ]*")){
			plateErrorView.showError(getString(R.string.edit_vehicle_validation_license_plate_invalid_characters_error));
			error = true;
		}

		// The nickname may be empty; only more than 15 characters is rejected.
		if(nickname.length() > 15){
			nicknameErrorView.showError(getString(R.string.edit_vehicle_validation_nickname_too_long_error));
			error = true;
		}

		if(stateSpinner.getSelectedCountry() == null || stateSpinner.getSelectedState() == null){
			stateErrorView.showError(getString(R.string.edit_vehicle_validation_state_empty_error));
			error = true;
		}

		return !error;
	}

}
