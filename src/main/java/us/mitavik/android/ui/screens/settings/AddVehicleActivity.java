/*
 * Collects a licence plate, country and state, nickname, vehicle type and default flag, checks
 * them, and saves the vehicle on the server as a new or updated record. Boolean intent extras
 * choose the mode: add-new, registration or edit, where edit reads the vehicle from a JSON extra.
 * The vehicle-types response fills the type spinner and prefills the form when editing, while
 * outside those modes onResume loads the account's vehicles and prefills one of them. On submit,
 * registration or login flows save at once, and other flows first fetch the vehicle list and may
 * ask the user to confirm a wallet reload change. onSubmit then posts or puts the vehicle, and the
 * two save handlers either open card settings or finish with the plate as the result.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.CircularTextView;
import us.mitavik.android.ui.controls.SelectStateSpinner;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicle.DeleteVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicle.PutVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.PostVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.vehicletypes.GetVehicleTypesConversation;
import us.mitavik.api.rest.data.Country;
import us.mitavik.api.rest.data.State;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.api.rest.data.VehiclesType;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Spinner index 0 of the vehicle type spinner is a placeholder, so validation treats position 0 as
 * "no type" and onSubmit maps position p to vehicleTypeList index p - 1.
 */
public class AddVehicleActivity extends BaseSettingsActivity {

	/**
	 * Extra key for the vehicle as a JSON string; only edit mode reads it, deserializing it into
	 * existingUserVehicle.
	 */
	public static final String TAG_VEHICLE = "vehicle";

	/**
	 * Keys of the boolean mode extras. onCreate tests add-new, then registration, then edit, so if
	 * several are set the first one that matches decides the view setup. The registration key is
	 * also passed on to the credit card screen after a save.
	 */
	private static final String REQUEST_FOR_REGISTRATION = "isRegistration";
	private static final String REQUEST_FOR_ADD_NEW_VEHICLE = "isAddNewVehicle";
	private static final String REQUEST_FOR_EDIT_VEHICLE = "isEditVehicle";
	/**
	 * Result extra holding the plate (VRN) of the saved vehicle; both save handlers put it on the
	 * result intent before finishing.
	 */
	public static final String NEWLY_ADDED_VEHICLE = "newVehicleVrn";
	/**
	 * When this extra is true, onResume shows the "sign up not complete" alert once and then
	 * clears the flag.
	 */
	public static final String IS_FROM_LOGIN_SCREEN = "isFromLogin";

	public boolean isRegistration = false;
	public boolean isAddNewVehicle = false;
	/**
	 * When true, onResume skips loading the vehicle list, onSubmit forces the vehicle to default,
	 * and a successful save opens card settings; here it only starts as false.
	 */
	public boolean isFirstVehicle = false;
	private Spinner spinnerVehicleType;
	/**
	 * Vehicle types from the last successful types response, in spinner order shifted by one for
	 * the placeholder; onSubmit reads the type id from it.
	 */
	private ArrayList<VehiclesType> vehicleTypeList;
	public boolean isEditVehicle = false;

	private SelectStateSpinner stateSpinner = null;
	private EditText nicknameEditText = null;
	private EditText plateEditText = null;
	private CheckBox makeDefaultCheckBox = null;
	private Button submitButton = null;
	private Button deleteButton = null;
	private BaseActivity context = null;

	private ValidationErrorView plateErrorView = null;
	private ValidationErrorView stateErrorView = null;
	private ValidationErrorView vehicleTypeErrorView = null;

	private ImageView stateValidationImageView, vehicleTypeValidationImageView, licensePlageValidationImageView, nickNameValidationImageView;

	/**
	 * These two flags let each spinner skip validation on its first selection event, which comes
	 * from the initial selection rather than the user. Without them an error would show before
	 * anything was chosen.
	 */
	private boolean isValidateStateForFirstTime = false;
	private boolean isValidateVehicleTypeForFirstTime = false;
	private boolean isFromLoginScreen = false;
	/**
	 * Either the vehicle being edited (from the extra) or the account's default or first vehicle
	 * loaded in onResume. Whenever it is non-null, onSubmit sends a PUT with its id instead of a
	 * POST.
	 */
	private Vehicle existingUserVehicle = null;

	private RelativeLayout stepIndicatorRelativeLayout = null;
	
    private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.settings_vehicle_add);
		setHeaderTitle(getString(R.string.add_vehicle));
		setButtonBarView(R.id.button_layout);
		divider.setVisibility(View.GONE);
		// Needs the layout set above, because it looks up the step and help views by id.
		InitSignupSteps();
		
		// Obtain the shared Tracker instance.
		BaseApplication application = (BaseApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		stateSpinner = (SelectStateSpinner) findViewById(R.id.settings_vehicle_add_state_spinner);
		nicknameEditText = (EditText) findViewById(R.id.settings_vehicle_add_nickname_edittext);
		plateEditText = (EditText) findViewById(R.id.settings_vehicle_add_license_plate_edittext);
		makeDefaultCheckBox = (CheckBox) findViewById(R.id.settings_vehicle_add_make_default_checkbox);
		submitButton = (Button) findViewById(R.id.settings_vehicle_add_submit_button);
		deleteButton = (Button) findViewById(R.id.settings_vehicle_delete_button);
		spinnerVehicleType = (Spinner) findViewById(R.id.settings_vehicle_add_vehicle_type);

		stepIndicatorRelativeLayout = (RelativeLayout) findViewById(R.id.indicator_layout);

		// Each error view is bound to one input and shows or hides the message for it.
		plateErrorView = new ValidationErrorView(this, plateEditText);
		stateErrorView = new ValidationErrorView(this, stateSpinner);
		vehicleTypeErrorView = new ValidationErrorView(this, spinnerVehicleType);

		Intent intent = getIntent();
		isRegistration = intent.getBooleanExtra(REQUEST_FOR_REGISTRATION, false);
		isAddNewVehicle = intent.getBooleanExtra(REQUEST_FOR_ADD_NEW_VEHICLE, false);
		isEditVehicle = intent.getBooleanExtra(REQUEST_FOR_EDIT_VEHICLE, false);
		isFromLoginScreen = getIntent().getBooleanExtra(IS_FROM_LOGIN_SCREEN, false);

		// Add-new mode hides delete and the step indicator and pre-checks the default box, so a
		// new vehicle is proposed as default unless the user unchecks it.
		if (isAddNewVehicle) {
			deleteButton.setVisibility(View.GONE);
			stepIndicatorRelativeLayout.setVisibility(View.GONE);
			makeDefaultCheckBox.setVisibility(View.VISIBLE);
			makeDefaultCheckBox.setChecked(true);
			submitButton.setText(getString(R.string.button_save));
		} else if (isRegistration) {
			// Registration hides the default box; onSubmit marks the vehicle default anyway.
			deleteButton.setVisibility(View.GONE);
			stepIndicatorRelativeLayout.setVisibility(View.VISIBLE);
			makeDefaultCheckBox.setVisibility(View.GONE);
		} else if (isEditVehicle) {
			// Only the vehicle is read here. The form is filled in the types handler, because
			// choosing the type needs the spinner adapter, which exists only after the types
			// arrive.
			String existingVehicle = getIntent().getStringExtra(TAG_VEHICLE);
			existingUserVehicle = Pancake.make(JsonSerializer.class).deserialize(
					existingVehicle, new Vehicle());

			setHeaderTitle(getString(R.string.edit_vehicle_header_text));
			deleteButton.setVisibility(View.VISIBLE);
			stepIndicatorRelativeLayout.setVisibility(View.GONE);
			makeDefaultCheckBox.setVisibility(View.VISIBLE);
			submitButton.setText(getString(R.string.button_save));
		}

		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first event is skipped and only sets the flag; every later selection
				// validates the state and refreshes the submit button.
				if (isValidateStateForFirstTime) {
					validateState();
				}
				isValidateStateForFirstTime = true;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing selected counts as an empty state and shows the error at once.
				validateState();
			}
		});

		makeDefaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				//Do not allow user to uncheck the checkbox for default vehicle
                if(isEditVehicle && existingUserVehicle != null) {
                    // Unchecking the default vehicle while editing re-checks the box and explains
                    // why. setChecked(true) calls this listener again with isChecked true, which
                    // does nothing, so it does not loop.
                    if (!isChecked && existingUserVehicle.isDefault()) {
                        makeDefaultCheckBox.setChecked(true);

                        OKDialog.show(AddVehicleActivity.this, "default_change_warn_dialog",
                                getString(R.string.edit_vehicle_change_default_vehicle_dialog_message));
                    }
                }
			}
		});

		plateEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {

				// Forces upper case; for example "ab1" becomes "AB1". setText calls this watcher
				// again, but the text is then already upper case, so the inner branch is skipped
				// and the saved cursor position is restored only once.
				String str = sequence.toString().toUpperCase();
				int positionCursor = plateEditText.getSelectionStart();
				if (!sequence.toString().equals(str)) {
					plateEditText.setText(str);
					plateEditText.setSelection(positionCursor);
				}

				// Typing can only clear the plate error; errors for a too-long or invalid plate
				// appear when the field loses focus or on submit. The submit button is refreshed
				// on every change.
				if (plateEditText.getText().length() > 0) {
					plateErrorView.hideError();
					updateFieldValidationStatus(licensePlageValidationImageView, true);
				}

				if (isAllDataFilled()) {
					submitButton.setEnabled(true);
					submitButton.setBackground(
							getResources().getDrawable(R.drawable.button_state_change));
				} else {
					submitButton.setEnabled(false);
					submitButton.setBackground(
							getResources().getDrawable(R.drawable.button_gray_no_border));
				}
			}
		});

		plateEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On the keyboard's Next action, clearing focus runs plate validation through the
				// focus listener. A synthetic ACTION_UP at the spinner's position is then passed
				// to its onTouch as if it had been tapped. Returning false leaves normal editor
				// action handling in place.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					plateEditText.clearFocus();
					stateSpinner.onTouch(stateSpinner,
							MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
									MotionEvent.ACTION_UP, stateSpinner.getX(), stateSpinner.getY(), 0));
				}
				return false;
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

		        mTracker.send(new HitBuilders.EventBuilder()
		    		.setCategory("Button Click")
		    		.setAction("Add Vehicle submit button clicked")
		    		.build());
				// Dispatch locally queued hits.
		    	GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		    	
		        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				UITools.hideKeyboard(AddVehicleActivity.this);
                
                // Registration and login flows save directly. All other flows go through
                // compareUserVehicleTypes, which may stop for a wallet warning before saving.
                if (isRegistration || isFromLoginScreen) {
                    onSubmit();
                    return;
                }

				compareUserVehicleTypes();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click")
								.setAction("delete Vehicle button clicked").build());
				// Dispatch locally queued hits.
				GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

				mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				// The delete button is visible only in edit mode, where existingUserVehicle comes
				// from the intent extra.
				deleteVehicle(existingUserVehicle);
			}
		});

		AndroidRestHandler<GetVehicleTypesConversation> vehicleTypesHandler = new AndroidRestHandler<GetVehicleTypesConversation>() {
			@Override
			public void onSuccess() {
				// Empties the old list before the field is pointed at the new response list.
				if(vehicleTypeList != null)
					vehicleTypeList.clear();
				vehicleTypeList = getConversation().getSupplierVehicleTypes();
				// Rebuilding the adapter resets the selection to the placeholder at index 0, so
				// any preselection must come after this call.
				initializeVehicleTypeSpinner(vehicleTypeList);
				// A vehicle loaded by onResume before the types arrived is preselected here.
				if(!isEditVehicle && existingUserVehicle != null && existingUserVehicle.getVehicleType() != null
						&& existingUserVehicle.getVehicleType().getVehicleTypeName() != null) {
					// Adapter labels are upper-cased type names, so matching ignores case; a
					// stored "Bus" matches the label "BUS". If no label matches, the placeholder
					// stays selected.
					SpinnerAdapter typeAdapter = spinnerVehicleType.getAdapter();
					for(int i=0; i<typeAdapter.getCount();i++) {
						if(typeAdapter.getItem(i).toString().equalsIgnoreCase(existingUserVehicle.getVehicleType().getVehicleTypeName())) {
							spinnerVehicleType.setSelection(i);
							break;
						}
					}
				}
                
				// Edit mode: the form is filled only now, when the type spinner has entries to
				// select.
				if(isEditVehicle && existingUserVehicle != null) {
                    plateEditText.setText(existingUserVehicle.getVrn());
					//State and country
                    Country country = new Country();
                    // Only the abbreviations are set on these Country and State objects; the state
                    // spinner is given them to select.
                    State state = new State();
                    country.setAbbr(existingUserVehicle.getCountry());
                    state.setAbbr(existingUserVehicle.getState());

                    stateSpinner.setSelectedCountry(country);
                    stateSpinner.setSelectedState(state);
                    nicknameEditText.setText(existingUserVehicle.getDescription());
                    //Vehicle type
	                if(existingUserVehicle.getVehicleType() != null && existingUserVehicle.getVehicleType().getVehicleTypeName()!= null) {
						// The type error is cleared and the check icon shown as soon as the
						// vehicle has a type name, before the loop finds a matching entry.
						vehicleTypeErrorView.hideError();
						updateFieldValidationStatus(vehicleTypeValidationImageView, true);

						SpinnerAdapter spinnerAdapter = spinnerVehicleType.getAdapter();
                        for(int i=0; i<spinnerAdapter.getCount();i++) {
                            if(spinnerAdapter.getItem(i).toString().equalsIgnoreCase(existingUserVehicle.getVehicleType().getVehicleTypeName())) {
                                spinnerVehicleType.setSelection(i);
                                break;
                            }
                        }
					}
					//Make default
					makeDefaultCheckBox.setChecked(existingUserVehicle.isDefault());
                }
			}
			@Override
			public void onFailure() {
				super.onFailure();
				// On failure the spinner holds only the placeholder, so position 0 keeps type
				// validation failing and submit disabled.
				initializeVehicleTypeSpinner(null);
			}
		};
		// Requests the types with the loading indicator shown.
		apiCall(new GetVehicleTypesConversation(), vehicleTypesHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
		
		// Both run right after the types request is issued; the validation icons start hidden and
		// the focus listeners are attached.
		initializeFormValidationViews();
		attachListeners();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared so later resumes skip this alert. Because this runs before any tap,
		// the submit listener afterwards sees the flag as false.
		if(isFromLoginScreen){
			isFromLoginScreen = false;

			AlertDialog alert = new AlertDialog(this, 1);
			alert.setTitle(getString(R.string.sign_up_not_complete_header));
			alert.setMessage(getString(R.string.sign_up_not_complete_text));
			alert.setPositiveText(R.string.cancel_wallet_dialog_button);
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
			alert.show();
		}

		// Outside add, edit and first-vehicle modes, each resume reloads the account's vehicles
		// and prefills the form from one of them.
		if (!isAddNewVehicle && !isEditVehicle && !isFirstVehicle) {
			AndroidRestHandler<GetVehicleListConversation> vehicleListHandler = new AndroidRestHandler<GetVehicleListConversation>() {
				@Override
				public void onSuccess() {
					if (getConversation().getVehicles().size() > 0) {
						for (Vehicle vehicle : getConversation().getVehicles()) {
							// The first vehicle marked default is used.
							if (vehicle.isDefault()) {
								existingUserVehicle = vehicle;
								break;
							}
						}
						// If no default is found, the first vehicle in the list is used, but only
						// when no vehicle was kept from an earlier resume.
						if (existingUserVehicle == null) {
							existingUserVehicle = getConversation().getVehicles().get(0);
						}

						plateEditText.setText(existingUserVehicle.getVrn());
						//State and country
						Country country = new Country();
						State state = new State();
						country.setAbbr(existingUserVehicle.getCountry());
						state.setAbbr(existingUserVehicle.getState());

						stateSpinner.setSelectedCountry(country);
						stateSpinner.setSelectedState(state);
						nicknameEditText.setText(existingUserVehicle.getDescription());

						if (existingUserVehicle.getVehicleType() != null &&
								existingUserVehicle.getVehicleType().getVehicleTypeName() != null) {
							SpinnerAdapter spinnerAdapter = spinnerVehicleType.getAdapter();
							// The adapter can still be null if the vehicle types have not arrived;
							// the types handler then makes the selection instead.
							for(int i=0; spinnerAdapter != null && i<spinnerAdapter.getCount();i++) {
								if(spinnerAdapter.getItem(i).toString()
										.equalsIgnoreCase(existingUserVehicle.getVehicleType()
												.getVehicleTypeName())) {
									spinnerVehicleType.setSelection(i);
									break;
								}
							}
						}
					}
				}
				@Override
				public void onFailure() {
					super.onFailure();
				}
			};
			apiCall(new GetVehicleListConversation(), vehicleListHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
		}

		// Refreshes submit for the current field values; fields filled later by the async handlers
		// are re-checked by the plate watcher.
		if (isAllDataFilled()) {
			submitButton.setEnabled(true);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
		} else {
			submitButton.setEnabled(false);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
		}
	}

	/**
	 * Shows the reload warning with the chosen type in the message. Only a positive dismissal
	 * calls onSubmit; any other dismissal leaves the form unsent.
	 */
	private void displayWalletReloadAmountChangeWarning(final String vehicleType) {
		final AlertDialog alert = new AlertDialog(this, 3);
		alert.setTitle(getString(R.string.update_wallet_dialog_title));
		alert.setMessage(getString(R.string.update_wallet_dialog_msg, vehicleType));
		alert.setPositiveText(R.string.stop_parking_early_dialog_cancel_button);
		alert.setBottomButtonText(R.string.continue_wallet_dialog_button);
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (alert.isPositiveDismiss()) {
					onSubmit();
				}
			}
		});
		alert.show();
	}

	private void compareUserVehicleTypes() {
		//If the user is trying adding a new vehicle, Compare the other user types with that.
		AndroidRestHandler<GetVehicleListConversation> compareVehicleListHandler = new AndroidRestHandler<GetVehicleListConversation>() {
			// Compares the new type with types already on the account. An existing Bus saves
			// directly. Commercial plus new Bus warns. Commercial plus new Commercial saves.
			// Passenger plus new Commercial or Bus warns. Anything else saves. Example: existing
			// Passenger and Commercial with new "BUS" hits the Commercial branch and warns;
			// existing Commercial with new Passenger falls to the last branch and saves.
			@Override
			public void onSuccess() {
				boolean firstComparison = false;
				if (getConversation().getVehicles().size() > 0) {

					// Vehicles with no type or type name are ignored; names are matched without
					// case.
					boolean foundBus = false, foundCommercial = false, foundPassenger = false;
					for (Vehicle vehicle : getConversation().getVehicles()) {
						if(vehicle.getVehicleType() != null && vehicle.getVehicleType().getVehicleTypeName() != null) {
							if (vehicle.getVehicleType().getVehicleTypeName().equalsIgnoreCase("Commercial")) {
								foundCommercial = true;
							} else if (vehicle.getVehicleType().getVehicleTypeName().equalsIgnoreCase("Bus")) {
								foundBus = true;
							} else if (vehicle.getVehicleType().getVehicleTypeName().equalsIgnoreCase("Passenger")) {
								foundPassenger = true;
							}
						}
					}
					// The label is the upper-cased name from the adapter, so each comparison below
					// ignores case.
					String newVehicleType = spinnerVehicleType.getSelectedItem().toString();
					if (foundBus) {
						Log.d("AddVehicleActivity", "User have already bus, no need to show wallet amount warning");
						firstComparison = true;
					} else if (foundCommercial && newVehicleType.equalsIgnoreCase("Bus")) {
						Log.d("AddVehicleActivity", "User have commercial, and new vehicle is  bus. Show wallet change warning");
						displayWalletReloadAmountChangeWarning(newVehicleType);
					} else if (foundCommercial && newVehicleType.equalsIgnoreCase("Commercial")) {
						Log.d("AddVehicleActivity", "User have Bus, and new vehicle is also Bus. No need to show wallet amount warning");
						firstComparison = true;
					} else if (foundPassenger && (newVehicleType.equalsIgnoreCase("Commercial") || newVehicleType.equalsIgnoreCase("Bus"))) {
						Log.d("AddVehicleActivity", "User have Passenger, and new vehicle is Commercial or Bus. Show wallet change warning");
						displayWalletReloadAmountChangeWarning(newVehicleType);
					} else {
						Log.d("AddVehicleActivity", "User have Passenger, and new vehicle is also Passenger. No need to show wallet amount warning");
						firstComparison = true;
					}
				} else {
					// An account with no vehicles has nothing to compare against and saves
					// directly.
					firstComparison = true;
				}
				// True means no warning was needed; in the warning branches the dialog calls
				// onSubmit itself on confirmation.
				if (firstComparison) {
					onSubmit();
				}
			}
			@Override
			public void onFailure() {
				// If the list cannot be loaded, nothing is saved.
				super.onFailure();
			}
		};
		apiCall(new GetVehicleListConversation(), compareVehicleListHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	private void onSubmit() {

		// On failure validateFields has already shown the field errors.
		if (!validateFields())
			return;

		// The button stays disabled while the request runs; only the save handlers' onFailure
		// turns it back on.
		submitButton.setEnabled(false);
		submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
		// In edit mode the deserialized vehicle is changed in place. Otherwise a fresh object is
		// used, even when onResume loaded a vehicle, and its id is copied below.
		Vehicle vehicle = (isEditVehicle? existingUserVehicle : new Vehicle());
		// validateFields has confirmed country and state are non-null; both abbreviations are sent
		// in upper case.
		vehicle.setCountry(stateSpinner.getSelectedCountry().getAbbr().toUpperCase());
		vehicle.setState(stateSpinner.getSelectedState().getAbbr().toUpperCase());
		vehicle.setDescription(nicknameEditText.getText().toString());
		vehicle.setVrn(plateEditText.getText().toString());
		vehicle.setDefault(makeDefaultCheckBox.isChecked());

        Vehicle.VehicleType vehicleTypeObj = new Vehicle.VehicleType();
        vehicleTypeObj.setVehicleTypeName(spinnerVehicleType.getSelectedItem().toString());
        // Spinner position p maps to list index p - 1 because of the placeholder; for example
        // position 2 reads vehicleTypeList.get(1). Validation keeps p at least 1, and this check
        // bounds the upper end. Without a match, only the type name is sent.
        if(null != vehicleTypeList && spinnerVehicleType.getSelectedItemPosition()-1 < vehicleTypeList.size()) {
            vehicleTypeObj.setSupplierVehicleTypeId(
                    vehicleTypeList.get(spinnerVehicleType.getSelectedItemPosition() - 1).getVehicleTypeId());
        }
        vehicle.setVehicleType(vehicleTypeObj);

		// Registration and first-vehicle saves are always default, whatever the checkbox shows.
		if (isRegistration || isFirstVehicle) {
			vehicle.setDefault(true);
		}
		// A known vehicle is updated under its own id through editVehicleHandler; otherwise a new
		// one is posted through handler.
		if(existingUserVehicle != null) {
			vehicle.setVehicleId(existingUserVehicle.getVehicleId());
			PutVehicleConversation putVehicle = new PutVehicleConversation();
			putVehicle.setVehicle(vehicle);
			apiCall(putVehicle, editVehicleHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
		}else {
			PostVehicleConversation addVehicle = new PostVehicleConversation();
			addVehicle.setVehicle(vehicle);
			apiCall(addVehicle, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
		}
	}

	private boolean validateFields() {

		// All errors are cleared first, and each field is then checked without stopping early, so
		// every error shows at once.
		plateErrorView.hideError();
		stateErrorView.hideError();
		vehicleTypeErrorView.hideError();

		boolean hasError = false;
		String plate = plateEditText.getText().toString();

		// Checks run in this order: too long, then empty, then characters. An 11-character plate
		// reports "too long" even if its letters are valid, and "AB-12" fails the
		// letters-and-digits pattern.
		if (plate.length() > 10){
			// plate longer than 10 characters
			plateErrorView.showError(getString(R.string.add_vehicle_validation_license_plate_too_long_error));
			updateFieldValidationStatus(licensePlageValidationImageView, false);
			hasError = true;
		} else if (plate.length() < 1) {
			plateErrorView.showError(getString(R.string.add_vehicle_validation_license_plate_empty_error));
			updateFieldValidationStatus(licensePlageValidationImageView, false);
			hasError = true;
		} else if (plate.matches("[0-9a-zA-Z]*")) {
			plateErrorView.hideError();
			updateFieldValidationStatus(licensePlageValidationImageView, true);
		} else {
			plateErrorView.showError(getString(R.string.add_vehicle_validation_license_plate_invalid_characters_error));
			updateFieldValidationStatus(licensePlageValidationImageView, false);
			hasError = true;
		}

		// Both a country and a state must be selected.
		if ((stateSpinner.getSelectedCountry() != null) && (stateSpinner.getSelectedState() != null)) {
			stateErrorView.hideError();
			updateFieldValidationStatus(stateValidationImageView, true);
		} else {
			// empty state
			stateErrorView.showError(getString(R.string.add_vehicle_validation_state_empty_error));
			updateFieldValidationStatus(stateValidationImageView, false);
			hasError = true;
		}

		// Position 0 is the placeholder, so no type is chosen.
		if(spinnerVehicleType.getSelectedItemPosition() == 0) {
			vehicleTypeErrorView.showError(getString(R.string.empty_vehicle_type_warning));
			updateFieldValidationStatus(vehicleTypeValidationImageView, false);
			hasError = true;
		} else {
			vehicleTypeErrorView.hideError();
			updateFieldValidationStatus(vehicleTypeValidationImageView, true);
		}

		// The submit button is refreshed here too, so it matches the fields after a failed submit.
		if (isAllDataFilled()) {
			submitButton.setEnabled(true);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
		} else {
			submitButton.setEnabled(false);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
		}
		// Returns true only when every check passed.
		return !hasError;
	}

	/**
	 * Uses the same rules as validateFields but changes no views; the nickname is never required.
	 * It drives the submit button's enabled state and background.
	 */
	private boolean isAllDataFilled() {
		boolean shouldEnable = true;
		String parkingPlate = plateEditText.getText().toString();

		// Disable submit for an invalid plate
		if (parkingPlate.length() > 10 || parkingPlate.length() < 1 ||
				!parkingPlate.matches("[0-9a-zA-Z]*")) {
			shouldEnable = false;
		}

		if (stateSpinner.getSelectedCountry() == null ||
				stateSpinner.getSelectedState() == null) {
			shouldEnable = false;
		}

		if(spinnerVehicleType.getSelectedItemPosition() == 0) {
			shouldEnable = false;
		}
		return shouldEnable;
	}

	private void InitSignupSteps() {

		// Only step 1 gets a stroke width and stroke colour, which sets it apart from steps 2 to
		// 4.
		CircularTextView ctv1 = (CircularTextView) findViewById(R.id.step1);
		ctv1.setStrokeWidth(3);
		ctv1.setText("1");
		ctv1.setTextSize(16);
		ctv1.setStrokeColor(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue));
		ctv1.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

		CircularTextView ctv2 = (CircularTextView) findViewById(R.id.step2);
		ctv2.setText("2");
		ctv2.setTextSize(16);
		ctv2.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

		CircularTextView ctv3 = (CircularTextView) findViewById(R.id.step3);
		ctv3.setText("3");
		ctv3.setTextSize(16);
		ctv3.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

		CircularTextView ctv4 = (CircularTextView) findViewById(R.id.step4);
		ctv4.setText("4");
		ctv4.setTextSize(16);
		ctv4.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

		// The "?" bubble next to the type field opens an info dialog that explains vehicle types.
		CircularTextView vehicleTypeHelp = (CircularTextView) findViewById(R.id.vehicle_type_help);
		vehicleTypeHelp.setText("?");
		vehicleTypeHelp.setTextSize(16);
		vehicleTypeHelp.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));
		vehicleTypeHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OKDialog.show(
						AddVehicleActivity.this,
						"vehicle_type_info",
						getString(R.string.vehicle_type_dialog_header),
						getString(R.string.add_vehicle_vehicle_type_info),
						getString(R.string.cancel_wallet_dialog_button));

			}
		});
	}

	/**
	 * Index 0 is always the "choose" placeholder and server names follow in upper case; a null
	 * list gives a spinner with only the placeholder.
	 */
	private void initializeVehicleTypeSpinner(ArrayList<VehiclesType> vehiclesTypes) {

		List<String> list = new ArrayList<String>();
		if (vehiclesTypes == null) {
			list.add(getString(R.string.choose_vehicle_type_option));
		} else {
			list.add(getString(R.string.choose_vehicle_type_option));

			for (VehiclesType types : vehiclesTypes) {
				list.add(types.getVehicleTypeName().toUpperCase());
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerVehicleType.setAdapter(adapter);
		// Replaces any earlier listener. Each selection clears plate focus, which runs plate
		// validation if the plate had focus. The first-time flag is shared and never reset, so
		// only the first event after the first adapter set is skipped.
		spinnerVehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				plateEditText.clearFocus();
				if(isValidateVehicleTypeForFirstTime)
					validateVehicleType();
				isValidateVehicleTypeForFirstTime = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				validateVehicleType();
			}
		});
	}

	/**
	 * Handles a POST save. Registration and first-vehicle flows open card settings (passing the
	 * registration flag when set) and report RESULT_OK without finishing. Add and edit flows
	 * return the saved plate and finish.
	 */
	private AndroidRestHandler<PostVehicleConversation> handler = new AndroidRestHandler<PostVehicleConversation>() {
		@Override
		public void onSuccess() {
			if (isRegistration || isFirstVehicle) {
				Intent creditCardIntent = new Intent(AddVehicleActivity.this, CreditCardSettingsActivity.class);
				if (isRegistration) {
					creditCardIntent.putExtra(REQUEST_FOR_REGISTRATION, true);
				}
				startActivity(creditCardIntent);
				setResult(RESULT_OK);
			} else if (isAddNewVehicle || isEditVehicle) {
				Intent newVehicleAddedIntent = new Intent();
				//put extra
				newVehicleAddedIntent.putExtra(NEWLY_ADDED_VEHICLE, getConversation().getVehicle().getVrn());
				// Also replaces this activity's own intent with the result intent.
				setIntent(newVehicleAddedIntent);

				setResult(RESULT_OK, newVehicleAddedIntent);
				finish();
			}
		}

		@Override
		public void onFailure() {
			// Turns submit back on so the user can retry, before the base class handles the
			// failure.
			submitButton.setEnabled(true);
			submitButton.setBackground(
					getResources().getDrawable(R.drawable.button_state_change));
			super.onFailure();
		}
	};

	/**
	 * Handles a PUT save with the same routing and failure handling as handler.
	 */
	private AndroidRestHandler<PutVehicleConversation> editVehicleHandler = new AndroidRestHandler<PutVehicleConversation>() {
		@Override
		public void onSuccess() {

			if (isRegistration || isFirstVehicle) {
				Intent creditCardIntent = new Intent(AddVehicleActivity.this, CreditCardSettingsActivity.class);
				if (isRegistration) {
					creditCardIntent.putExtra(REQUEST_FOR_REGISTRATION, true);
				}
				startActivity(creditCardIntent);
				setResult(RESULT_OK);
			} else if (isAddNewVehicle || isEditVehicle) {
				Intent newVehicleAddedIntent = new Intent();
				newVehicleAddedIntent.putExtra(NEWLY_ADDED_VEHICLE, getConversation().getVehicle().getVrn());
				setIntent(newVehicleAddedIntent);

				setResult(RESULT_OK, newVehicleAddedIntent);
				finish();
			}
		}

		@Override
		public void onFailure() {
			submitButton.setEnabled(true);
			submitButton.setBackground(
					getResources().getDrawable(R.drawable.button_state_change));
			super.onFailure();

		}
	};

	/**
	 * Acts on buttons of the dialog tagged "confirm_dialog": OK opens payment method settings, and
	 * Cancel closes this screen.
	 */
	public BaseDialog.OnButtonListener confirmDialogListener = new BaseDialog.OnButtonListener(this, "confirm_dialog") {

		@Override
		public void onButton(Enum button) {
			if (button == ConfirmDialog.ConfirmDialogButtons.OK) {
				Intent intent = new Intent(AddVehicleActivity.this, PaymentMethodSettingsActivity.class);
				startActivity(intent);
			}
			if (button == ConfirmDialog.ConfirmDialogButtons.Cancel) {
				finish();
			}
		}
	};

	/**
	 * Every validation icon starts hidden and is shown only once its field has been checked.
	 */
	private void initializeFormValidationViews() {

		stateValidationImageView = (ImageView) findViewById(R.id.validation_icon_state);
		stateValidationImageView.setVisibility(View.GONE);

		vehicleTypeValidationImageView = (ImageView) findViewById(R.id.validation_icon_vehicle_type);
		vehicleTypeValidationImageView.setVisibility(View.GONE);

		licensePlageValidationImageView = (ImageView) findViewById(R.id.validation_icon_license_plate);
		licensePlageValidationImageView.setVisibility(View.GONE);

		nickNameValidationImageView = (ImageView) findViewById(R.id.validation_icon_nickname);
		nickNameValidationImageView.setVisibility(View.GONE);
	}

	/**
	 * Both branches make the icon visible; only the drawable differs, a check or a cross.
	 */
	private void updateFieldValidationStatus(ImageView view, boolean isValid) {
		if(isValid) {
			view.setBackgroundResource(R.drawable.correct_check);
			view.setVisibility(View.VISIBLE);
		}else {
			view.setBackgroundResource(R.drawable.incorrect_x);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fields are checked when they lose focus, not on each keystroke, apart from the plate
	 * watcher's error clearing.
	 */
	private void attachListeners() {
		stateSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
                    validateState();
				}
			}
		});
		
		spinnerVehicleType.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
                    validateVehicleType();
				}
			}
		});

		plateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					validateNumberPlate();
				}
			}
		});
	}

    /**
     * The state check from validateFields for one field, without returning a result, followed by a
     * submit button refresh.
     */
    private void validateState() {
		if ((stateSpinner.getSelectedCountry() != null) && (stateSpinner.getSelectedState() != null)) {
			stateErrorView.hideError();
			updateFieldValidationStatus(stateValidationImageView, true);
		} else {
			// empty state
			stateErrorView.showError(getString(R.string.add_vehicle_validation_state_empty_error));
			updateFieldValidationStatus(stateValidationImageView, false);
		}

		if(isAllDataFilled()){
			submitButton.setEnabled(true);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
		}else {
			submitButton.setEnabled(false);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
		}
	}

    /**
     * The type check from validateFields for one field; position 0 is the placeholder.
     */
    private void validateVehicleType() {
		if(spinnerVehicleType.getSelectedItemPosition() == 0) {
			// empty vehicle type
			vehicleTypeErrorView.showError(getString(R.string.empty_vehicle_type_warning));
			updateFieldValidationStatus(vehicleTypeValidationImageView, false);
		} else {
			vehicleTypeErrorView.hideError();
			updateFieldValidationStatus(vehicleTypeValidationImageView, true);
		}
		
		if(isAllDataFilled()){
			submitButton.setEnabled(true);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
		}else {
			submitButton.setEnabled(false);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
		}
	}

    /**
     * The plate checks from validateFields in the same order (too long, empty, characters), with
     * no result returned.
     */
    private void validateNumberPlate() {
		String plate = plateEditText.getText().toString();
		if (plate.length() > 10){
			// plate longer than 10 characters
			plateErrorView.showError(getString(R.string.add_vehicle_validation_license_plate_too_long_error));
			updateFieldValidationStatus(licensePlageValidationImageView, false);
		} else if (plate.length() < 1) {
			plateErrorView.showError(getString(R.string.add_vehicle_validation_license_plate_empty_error));
			updateFieldValidationStatus(licensePlageValidationImageView, false);
		} else if (plate.matches("[0-9a-zA-Z]*")) {
			plateErrorView.hideError();
			updateFieldValidationStatus(licensePlageValidationImageView, true);
		} else {
			plateErrorView.showError(getString(R.string.add_vehicle_validation_license_plate_invalid_characters_error));
			updateFieldValidationStatus(licensePlageValidationImageView, false);
		}

		if(isAllDataFilled()){
			submitButton.setEnabled(true);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
		}else {
			submitButton.setEnabled(false);
			submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
		}
	}

	private void deleteVehicle(Vehicle vehicle) {

		// The default vehicle cannot be deleted; the user is told so and no request is sent.
		if(vehicle.isDefault()) {
			OKDialog.show(this, "cant_delete_dialog", getString(R.string.edit_vehicle_cant_delete_dialog_message));
		} else {
			final DeleteVehicleConversation deleteVehicleConversation = new DeleteVehicleConversation();
			deleteVehicleConversation.setVehicleId(vehicle.getVehicleId());

			// A successful delete simply closes the screen.
			final AndroidRestHandler<DeleteVehicleConversation> deleteVehicleHandler 
									= new AndroidRestHandler<DeleteVehicleConversation>() {
				@Override
				public void onSuccess() {
					finish();
				}
			};
			ConfirmDialog.show(AddVehicleActivity.this, "delete_confirm_dialog",
					getString(R.string.edit_vehicle_delete_vehicle_dialog_message),ConfirmDialog.ConfirmDialogModes.NoYes);

			// Created with the same tag as the confirm dialog shown above. Only Yes sends the
			// delete, and the dialog is dismissed for every button.
			new BaseDialog.OnButtonListener(AddVehicleActivity.this,"delete_confirm_dialog") {
				@Override
				public void onButton(Enum button) {
					if (button == ConfirmDialog.ConfirmDialogButtons.Yes) {
						apiCall(deleteVehicleConversation, deleteVehicleHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
					}
					getDialog().dismiss();
				}
			};
		}
	}
}
