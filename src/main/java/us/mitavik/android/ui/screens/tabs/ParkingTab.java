/*
 * Runs the parking tab. The user types a zone signage code or picks one from the favorite or
 * recently used lists; the code is looked up on the server, then the user's vehicle is fetched,
 * and the zone type decides whether a garage flow, a duration screen or a parking confirmation
 * screen opens. onCreateView wires every listener and sends an identify call whose billing-method
 * answer enables or dims the scan and generate list. onActivityCreated restores the
 * ParkingTabInstanceState, loads the zone lists and makes sure a ParkingSession exists. Most steps
 * read and write that ParkingSession, held by the tab container, and onActivityResult routes
 * returns from child screens by request code.
 */
package us.mitavik.android.ui.screens.tabs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.config.UserSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.tools.BarcodeData;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.CustomEditText;
import us.mitavik.android.ui.controls.EditTextBackListener;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.TwoButtonToggleBar;
import us.mitavik.android.ui.controls.adapters.FavoriteZoneArrayAdapter;
import us.mitavik.android.ui.controls.adapters.ScanSelectionEntryArrayAdapter;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.HelpDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseTab;
import us.mitavik.android.ui.screens.general.AmanoActivity;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.android.ui.screens.general.VehicleLocationSelectionActivity;
import us.mitavik.android.ui.screens.help.HelpTutorialFragment;
import us.mitavik.android.ui.screens.settings.ConfirmParkingActivity;
import us.mitavik.android.ui.screens.settings.FavoriteZonesActivity;
import us.mitavik.android.ui.screens.settings.PaymentMethodSettingsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.core.Session;
import us.mitavik.android.ui.systems.session.sessions.NfcSession;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.android.ui.systems.sharedflows.EvalFlow;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezones.GetFavoriteZonesConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.identify.GetIdentifyConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.promos.PostPromotionCodeConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zones.GetParkingZonesConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.zone.qr.GetQRZoneConversation;
import us.mitavik.api.rest.core.UserCredentials;
import us.mitavik.api.rest.data.FavoriteZone;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.api.rest.data.Zone;

/**
 * Gets sessions, API calls and user settings through helpers inherited from BaseTab, and keeps its
 * own screen state in the ParkingTabInstanceState held in data.
 */
public class ParkingTab extends BaseTab {

	/**
	 * Intent extra set to true when the payment settings screen is opened from the no-payment
	 * confirm dialog.
	 */
	private static final String REQUEST_FOR_ADDPAYMENT = "isAddPayment";

	/**
	 * Values kept in data.mode: keypad mode while the zone field is being edited, toggle bar mode
	 * otherwise; the back button and the keyboard's back both return to toggle bar mode.
	 */
	private static final int MODE_TOGGLEBAR = 0;
	private static final int MODE_KEYPAD = 1;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult;
	 * REQUEST_CODE_FAVORITE_ZONES below must stay distinct from these.
	 */
	private static final int REQUEST_CODE_QR_SCANNER = 2;
	private static final int REQUEST_CODE_PAYMENT = 102;
	private static final int REQUEST_CODE_START_PARKING = 103;

	/**
	 * When the parking start screen returns a result carrying this extra, backFromStartParking is
	 * set so that onResume puts focus back on the zone field.
	 */
	public static final String ZONE_ENTRY = "ZONE_ENTRY";

	/**
	 * Default-preferences key: a missing value reads as true, which makes onResume show the quick
	 * tutorial, and onResume then writes false so the tutorial shows once.
	 */
	public static String firstTimeUser = "ParkingTab_FirstTimeUser";

	/**
	 * Filled from the identify response in onCreateView and copied into the UserSession record; it
	 * starts false, so the scan list stays disabled until that response says otherwise.
	 */
	public boolean hasBillingMethod = false;

	/**
	 * Created in onCreateView and published as instanceState; onActivityCreated reassigns it from
	 * instanceState, and the listeners read this field when events fire, so they see that
	 * reassignment.
	 */
	public ParkingTabInstanceState data = null;

	private RelativeLayout parkingTabMainLayout;
	private CustomEditText zoneEditText = null;
	private Button helpInRecentlyTabButton = null;
	private Button helpInFavoriteTabButton = null;
	private Button parkButton = null;
	private ListView selectionListView = null;

	private TwoButtonToggleBar favoriteZonesToggleBar = null;
	private LinearLayout toggleBarContainerLinearLayout = null;

	private LinearLayout favoriteZonesContainerLinearLayout = null;
	private LinearLayout recentlyUsedContainerLinearLayout = null;

	private LinearLayout noFavoriteZonesContainerLinearLayout = null;
	private LinearLayout noRecentlyUsedContainerLinearLayout = null;
	private TwoButtonToggleBar favoritesTab = null;

	private ListView favoriteZonesListView = null;
	private ListView recentlyUsedListView = null;

	private LoadingView favoriteZonesLoadingView = null;

	private static final int REQUEST_CODE_FAVORITE_ZONES = 1;

	private String token = "";

	/**
	 * The click handlers compare the clicked view against these footers to tell a footer tap from
	 * a zone row; the remove-all footer belongs to the recently used list, not the favorites list.
	 */
	private View favoriteZonesFooterView = null;
	private View favoriteZonesRemoveAllFooterView = null;

	private Tracker mTracker;

	/**
	 * Set in onActivityResult and consumed once in onResume, because the keyboard can only be
	 * shown again once the tab is resumed.
	 */
	private boolean backFromStartParking = false;

	private Integer selectedBillingMethodId = null;
	private String selectedDiscounts = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The state must exist before the listeners and the identify callback below can reach
		// data.
		data = new ParkingTabInstanceState();
		this.instanceState = data;

		// Obtain the shared Tracker instance.
		BaseApplication application = (BaseApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		// Sends one screen-view hit each time the view is created; the click handlers send more.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.tab_parking, container, false);

		favoriteZonesToggleBar = (TwoButtonToggleBar) rootView.findViewById(R.id.tab_parking_favorite_zones_togglebar);
		toggleBarContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_parking_shortcut_container_linearlayout);

		favoriteZonesContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_parking_favorite_zones_container_linearlayout);
		recentlyUsedContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_parking_recently_used_container_linearlayout);

		noFavoriteZonesContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_parking_no_favorite_zones_container_linearlayout);
		noRecentlyUsedContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_parking_no_recently_used_container_linearlayout);

		favoriteZonesListView = (ListView) rootView.findViewById(R.id.tab_parking_favorite_zones_listview);
		recentlyUsedListView = (ListView) rootView.findViewById(R.id.tab_parking_recently_used_listview);

		selectionListView = (ListView) rootView.findViewById(R.id.tab_parking_scan_list);

		// Both footers are added before any adapter is set, because on older platform versions
		// addFooterView must come before setAdapter; updateControls sets the adapters later.
		favoriteZonesFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_parking_favorite_zones_listview_footer, null, false);
		favoriteZonesListView.addFooterView(favoriteZonesFooterView);

		favoriteZonesRemoveAllFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_parking_favorite_zones_remove_all_listview_footer, null, false);
		recentlyUsedListView.addFooterView(favoriteZonesRemoveAllFooterView);

		zoneEditText = (CustomEditText) rootView.findViewById(R.id.tab_parking_zone_number_edittext);
		parkButton = (Button) rootView.findViewById(R.id.tab_parking_park_button);
		helpInRecentlyTabButton = (Button) rootView.findViewById(R.id.tab_parking_help_button_recently);
		helpInFavoriteTabButton = (Button) rootView.findViewById(R.id.tab_parking_help_button_fav);
		favoritesTab = (TwoButtonToggleBar) rootView.findViewById(R.id.tab_parking_favorite_zones_togglebar);
		parkingTabMainLayout = (RelativeLayout) rootView.findViewById(R.id.tab_parking_main_layout);

		selectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Scan or Generate QR Code clicked.").build());
				GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				// Positions follow the order built in createListViewOptions: 0 is the
				// generate-parking-code entry and opens AmanoActivity, 1 is the scan-gate-ticket
				// entry and starts the eval flow. Both require the billing flag on the UserSession
				// record; otherwise the no-payment confirm dialog is shown, and its listener below
				// can open payment settings.
				UserSession session = getTabContainer().getSession(UserSession.class);

				switch (position) {
				case 0:
					if (session != null && session.record.ishasBillingMethod()) {
						Intent i = new Intent(getTabContainer(), AmanoActivity.class);
						startActivity(i);
					} else {
						ConfirmDialog.show(getTabContainer(), "scan_qe_bar_code_without_payment_confirm_dialog", null, getString(R.string.tab_parking_no_payment_qr_dialog_message), ConfirmDialog.ConfirmDialogModes.CancelAddPayment);
					}
					break;
				case 1:
					if (session != null && session.record.ishasBillingMethod()) {
						data.eval.startEvalFlow();
					} else {
						ConfirmDialog.show(getTabContainer(), "scan_qe_bar_code_without_payment_confirm_dialog", null, getString(R.string.tab_parking_no_payment_bar_code_dialog_message), ConfirmDialog.ConfirmDialogModes.CancelAddPayment);
					}
					break;
				default:
					break;
				}

			}
		});

		parkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Park Button clicked.").build());
				GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				// The keyboard is hidden before validation, so the loading indicator and any
				// dialog from the lookup are not covered by it.
				UITools.hideKeyboard(getTabContainer());
				validateEnteredParkingZone();
			}
		});

		zoneEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onZoneEditPressed();
			}
		});

		// Touch and click both enter keypad mode; returning false leaves the touch unconsumed, so
		// the edit text still gets focus and places the cursor.
		zoneEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onZoneEditPressed();
				return false;
			}
		});

		// The keyboard's back key ends keypad mode the same way onBackButton does.
		zoneEditText.setOnEditTextImeBackListener(new EditTextBackListener() {
			@Override
			public void onImeBack(CustomEditText ctv, String text) {
				if (data.mode == MODE_KEYPAD) {
					switchMode(MODE_TOGGLEBAR);
				}
			}
		});

		zoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// A non-empty zone field gives the park button its active background and white
				// text, and an empty field puts back the default look; this only changes styling,
				// and validation still checks for empty input.
				if (zoneEditText.getText().length() != 0) {
					parkButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					parkButton.setTextColor(getResources().getColor(R.color.mitavik_white));
				}

				else {
					parkButton.setBackground(getResources().getDrawable(R.drawable.button_bg_selector));
					parkButton.setTextColor(getResources().getColor(com.pelvinex.checkout.R.color.black));
				}

			}
		});

		helpInFavoriteTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayHelpDialog();
			}
		});

		helpInRecentlyTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayHelpDialog();
			}
		});

		favoriteZonesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Favorites zone clicked.").build());
				GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				// The footer row opens the favorites editor; its result reloads both lists through
				// REQUEST_CODE_FAVORITE_ZONES.
				if (view == favoriteZonesFooterView) {
					startActivityForResult(new Intent(getActivity(), FavoriteZonesActivity.class), REQUEST_CODE_FAVORITE_ZONES);
				} else {
					// No header views are added, so a row position is the same as its index in
					// data.favoriteZones, and the footer is the only row past the end.
					FavoriteZone zone = data.favoriteZones.get(position);

					// Puts the favorite's signage code into the field, then lines the session up
					// with it. A resolved zone whose code differs from the new text is dropped,
					// and signageCode is updated only while a matching zone remains. Example:
					// session zone 1234 and a tapped favorite 5678 leave zone null; tapping 1234
					// keeps the zone and sets signageCode to 1234. A favorite without a zone skips
					// all of this.
					if (zone.getZone() != null) {
						zoneEditText.setText((zone.getZone().getSignageCode()));
						ParkingSession session = getTabContainer().getSession(ParkingSession.class);
						String enteredCode = zoneEditText.getText().toString();
						if (session != null) {
							if (session.zone != null) {
								if (!session.zone.getSignageCode().equals(enteredCode)) {
									session.zone = null;
								}
							}
							session.favoriteZone = null;
							if (session.zone != null) {
								if (enteredCode.equals("")) {
									session.signageCode = null;
								} else {
									session.signageCode = enteredCode;
								}
							}
						}
					}
					// Simulate flow as if user selected a different zone
					getTabContainer().getSession(ParkingSession.class).favoriteZone = zone;
					// Runs the same lookup as the park button, using the code just placed in the
					// field.
					validateEnteredParkingZone();
				}
			}
		});

		recentlyUsedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Recently used zone clicked.").build());
				GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				// The remove-all footer asks for confirmation first; the listener keyed by the
				// same dialog tag below does the removal.
				if (view == favoriteZonesRemoveAllFooterView) {
					ConfirmDialog.show(getTabContainer(), "remove_all_recently_used_zones_confirm_dialog", null, getString(R.string.parking_recentzones_remove_all_dialog_text), ConfirmDialog.ConfirmDialogModes.CancelOk);
				} else {
					// Same row-to-index rule and the same session alignment as the favorites list,
					// here applied to the recently used zones.
					FavoriteZone zone = data.recentlyUsedZones.get(position);
					if (zone.getZone() != null) {
						zoneEditText.setText((zone.getZone().getSignageCode()));
						ParkingSession session = getTabContainer().getSession(ParkingSession.class);
						String enteredCode = zoneEditText.getText().toString();
						if (session != null) {
							if (session.zone != null) {
								if (!session.zone.getSignageCode().equals(enteredCode)) {
									session.zone = null;
								}
							}
							session.favoriteZone = null;
							if (session.zone != null) {
								if (enteredCode.equals("")) {
									session.signageCode = null;
								} else {
									session.signageCode = enteredCode;
								}
							}
						}
					}

					getTabContainer().getSession(ParkingSession.class).favoriteZone = zone;

					// Simulate flow as if user selected a different zone
					validateEnteredParkingZone();
				}
			}
		});

		// The empty-favorites placeholder opens the favorites editor, just like the favorites
		// footer does.
		noFavoriteZonesContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(getActivity(), FavoriteZonesActivity.class), REQUEST_CODE_FAVORITE_ZONES);
			}
		});

		// The dialog listener is found by its tag string, which must match the tag passed to
		// ConfirmDialog.show. OK clears the in-memory list and the persisted recently parked
		// zones; every button dismisses the dialog.
		new BaseDialog.OnButtonListener(getTabContainer(), "remove_all_recently_used_zones_confirm_dialog") {
			@Override
			public void onButton(Enum button) {
				if (button == ConfirmDialog.ConfirmDialogButtons.OK) {
					data.recentlyUsedZones.clear();
					if (getUserSettings() != null) {
						UserSettings settings = getUserSettings();
						settings.removeAllRecentlyParkedZone();
						saveUserSettings(settings);
					}

					// The list is empty right after clear(), so this always swaps the list for the
					// no-recent-zones placeholder.
					if (data.recentlyUsedZones.size() == 0) {
						show(noRecentlyUsedContainerLinearLayout);
						hide(recentlyUsedListView);
					}
				}

				getDialog().dismiss();
			}
		};

		// Pairs with the no-payment dialog shown from the scan list; only AddPayment opens payment
		// settings, and the dialog is dismissed either way.
		new BaseDialog.OnButtonListener(getTabContainer(), "scan_qe_bar_code_without_payment_confirm_dialog") {
			@Override
			public void onButton(Enum button) {
				if (button == ConfirmDialog.ConfirmDialogButtons.AddPayment) {
					Intent i = new Intent(getTabContainer(), PaymentMethodSettingsActivity.class);
					i.putExtra(REQUEST_FOR_ADDPAYMENT, true);
					startActivityForResult(i, REQUEST_CODE_PAYMENT);
				}
				getDialog().dismiss();
			}
		};

		favoriteZonesLoadingView = (LoadingView) rootView.findViewById(R.id.tab_parking_favorite_zones_loadingview);

		// Every toggle change goes through updateControls, which both stores the new mode and
		// swaps the visible panel.
		favoriteZonesToggleBar.setListener(new TwoButtonToggleBar.TwoButtonToggleBarListener() {
			@Override
			public void onStateChanged(boolean newState) {
				updateControls();
			}
		});

		// The stored parking tab mode is the inverse of the toggle state, because updateControls
		// saves the negated value; a stored false therefore turns the toggle on and shows the
		// recently used panel.
		if (getUserSettings() != null) {
			favoriteZonesToggleBar.setCurrentState(!getUserSettings().getParkingTabMode());
		}

		// On success the billing flag is copied into the UserSession and the scan list is enabled,
		// or dimmed to a quarter opacity and disabled. The tab container is checked because the
		// response can arrive after the tab has been detached.
		AndroidRestHandler getIdentifyArestHandler = new AndroidRestHandler<GetIdentifyConversation>() {
			@Override
			public void onSuccess() {
				hasBillingMethod = getConversation().getRecord().ishasBillingMethod();
				if (getTabContainer() != null) {
					UserSession session = getTabContainer().getSession(UserSession.class);
					if (session != null) {
						session.record.setHasBillingMethod(hasBillingMethod);
					}

					if (!hasBillingMethod) {
						selectionListView.setAlpha(0.25f);
						selectionListView.setEnabled(false);
					} else {
						selectionListView.setAlpha(1f);
						selectionListView.setEnabled(true);
					}
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
			}
		};

		// Builds the scan list disabled and dimmed, so it stays unusable until the identify
		// response enables it.
		createListViewOptions();

		GetIdentifyConversation conversation = new GetIdentifyConversation();
		// first decrypt encrypted password
		AppSettings appSetting = AppSettings.loadSettings(getActivity());
		// The stored password may be encrypted; decryptPassword falls back to the stored value
		// when decryption fails.
		String decryptedPass = decryptPassword(appSetting.getPassword());
		conversation.setUser(new UserCredentials(appSetting.getUsername(), decryptedPass));
		getTabContainer().apiCall(conversation, getIdentifyArestHandler, AndroidRestCommunicator.LoadingModes.NeverShow, false);

		return rootView;
	}

	/**
	 * Logs the help tap, then shows the help dialog; both help buttons share this method.
	 */
	private void displayHelpDialog() {
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Help Button clicked.").build());
		GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		new HelpDialog().show(getActivity().getSupportFragmentManager(), "help");
	}

	// decrypts the stored password
	private String decryptPassword(String encpassword) {
		String decrptpass = null;
		try {
			byte[] ivParamSpecbytes = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06 };
			if (encpassword != "") {
				decrptpass = LoginFlow.decrypt(encpassword, ivParamSpecbytes);
			}
		} catch (Exception e) {
			// not decryptable, use it as is
			return encpassword;
		}

		return decrptpass;
	}

	/**
	 * Focus comes first so the keyboard opens for the zone field; keypad mode is entered only
	 * once, even though both the click and the touch listener call this.
	 */
	public void onZoneEditPressed() {
		zoneEditText.requestFocus();
		if (data.mode != MODE_KEYPAD) {
			switchMode(MODE_KEYPAD);
		}
		UITools.showKeyboard(getTabContainer(), zoneEditText);
	}

	public boolean ishasBillingMethod() {
		return hasBillingMethod;
	}

	/**
	 * The first-run tutorial is posted with a 500 ms delay, and the first-run flag is written only
	 * after the tutorial has been shown.
	 */
	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getTabContainer());
		if (prefs.getBoolean(firstTimeUser, true)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showQuickTutorial();
					// record the fact that the app has been started at
					// least once
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(firstTimeUser, false);
					editor.commit();
				}
			}, 500);

		}

		// Returning from the parking start screen with a zone entry puts focus back on the zone
		// field and forces the soft keyboard visible.
		if (backFromStartParking) {
			backFromStartParking = false;
			zoneEditText.requestFocus();
			UITools.showKeyboard(getTabContainer());
			getTabContainer().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		// If there is a NfcSession present, do things with it.
		if (getTabContainer().getSession(NfcSession.class) != null) {
			// If there is a current ParkingSession for any reason, finish it to
			// avoid data incoherency.
			ParkingSession currentParkingSession = getTabContainer().getSession(ParkingSession.class);
			if (currentParkingSession != null) {
				getTabContainer().abortSession(ParkingSession.class);
			}

			NfcSession nfcSession = getTabContainer().getSession(NfcSession.class);
			ParkingSession parkingSession = (ParkingSession) getTabContainer().startSession(ParkingSession.class);
			parkingSession.zone = ((NfcSession) nfcSession).zone;

			if (((NfcSession) nfcSession).zone.getZoneInfo().getSpace() != null && ((NfcSession) nfcSession).zone.getZoneInfo().getSpace().length() > 0) {
				parkingSession.spaceNumber = ((NfcSession) nfcSession).zone.getZoneInfo().getSpace();
			}
			getTabContainer().abortSession(NfcSession.class);

			Intent intent = new Intent(getTabContainer(), VehicleLocationSelectionActivity.class);
			startActivityForResult(intent, REQUEST_CODE_START_PARKING);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		UITools.hideKeyboard(getTabContainer());
	}

	/**
	 * Runs after onCreateView, so data is re-read from instanceState and the eval flow is bound to
	 * the current container and its dialog listeners before anything uses them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		data = (ParkingTabInstanceState) instanceState;
		data.eval.setBaseActivity(getTabContainer());

		data.eval.registerButtonListeners();

		// Favorites are fetched once per instance state; loadedFavorites becomes true only on a
		// successful fetch, so a failed load is tried again the next time this runs.
		if (!data.loadedFavorites) {
			loadFavoriteAndRecentlyUsedZones();
		}

		L.spam("CHECKED ON THINGS...");
		// Makes sure a ParkingSession exists, because the list handlers, onLocationUpdate and
		// proceedWithParking all read it.
		if (getTabContainer().getSession(ParkingSession.class) == null) {
			L.spam("SESSION WAS EMPTY, CREATING ONE!");
			getTabContainer().startSession(ParkingSession.class);
		}
		((MainTabContainer) getTabContainer()).showActiveSessionCount();

	}

	/**
	 * The parameter data is the result intent and hides the field; the tab's state is reached
	 * through this.data. The eval flow sees every result first, whatever the request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		L.spam("onActivityResult of ParkingTab was called.");

		this.data.eval.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_FAVORITE_ZONES) {
			loadFavoriteAndRecentlyUsedZones();
		} else if (requestCode == REQUEST_CODE_START_PARKING) {
			// A result without an intent, or without ZONE_ENTRY, leaves the focus behaviour in
			// onResume unchanged.
			if (data != null) {
				if (data.hasExtra(ZONE_ENTRY)) {
					backFromStartParking = true;
				}

			}
		} else if (requestCode == REQUEST_CODE_QR_SCANNER) {
			// Only an OK result is handled. The session's zone, favorite zone and signage code are
			// cleared before decoding, so the scan replaces whatever zone was chosen earlier.
			if (resultCode == Activity.RESULT_OK) {
				AndroidRestHandler zoneHandler = new AndroidRestHandler<GetQRZoneConversation>() {
					@Override
					public void onSuccess() {
						// A successful QR lookup stores the zone and, when present, its space
						// number, then goes straight to vehicle location selection.
						ParkingSession session = getTabContainer().getSession(ParkingSession.class);
						session.zone = getConversation().getZone();
						if (getConversation().getZone().getZoneInfo() != null && getConversation().getZone().getZoneInfo().getSpace() != null) {
							session.spaceNumber = getConversation().getZone().getZoneInfo().getSpace();
						}

						startActivityForResult(new Intent(getTabContainer(), VehicleLocationSelectionActivity.class), REQUEST_CODE_START_PARKING);
					}

					@Override
					public void onFailure() {
						OKDialog.show(getTabContainer(), "no_such_zone_error", getStringSafe(R.string.tab_parking_no_such_zone_error_dialog_title), getStringSafe(R.string.tab_parking_no_such_zone_error_dialog_message));
					}
				};

				AndroidRestHandler promoCodeHandler = new AndroidRestHandler<PostPromotionCodeConversation>() {
					@Override
					public void onSuccess() {
						OKDialog.show(getTabContainer(), "no_such_zone_error", "Promo code detected", "Promo code successfully saved");
					}

					@Override
					public void onFailure() {
						super.onFailure();
					}
				};
				ParkingSession session = getTabContainer().getSession(ParkingSession.class);
				session.zone = null;
				session.favoriteZone = null;
				session.signageCode = null;

				BarcodeData barcodeData = BarcodeData.buildFrom(data);

				// 1: QR zone code, 0: no data
				if (barcodeData.getDataType() == 1) {
					GetQRZoneConversation conversation = new GetQRZoneConversation();
					conversation.setQrCode(barcodeData.getQrZoneCode());
					apiCall(conversation, zoneHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
				} else if (barcodeData.getDataType() != 0) {

					OKDialog.show(getTabContainer(), "wrong_qr_dialog", getStringSafe(R.string.tab_parking_wrong_qr_dialog_title), getStringSafe(R.string.tab_parking_wrong_qr_dialog_message));
				}
			}
		} else if (requestCode == 11111) {
			// Handles the card scanner's result, which is launched by scanCard with the same
			// request code. It builds a summary from the redacted number, the expiry when valid,
			// the CVV length and the postal code.
			if ((data != null) && data.hasExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT)) {
				CreditCard scanResult = data.getParcelableExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT);

				// Never log a raw card number.
				String resultStr = "Card Number: " + scanResult.getRedactedCardNumber() + "\n";

				if (scanResult.isExpiryValid()) {
					resultStr += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear + "\n";
				}

				if (scanResult.cvv != null) {
					// Never log or display a CVV
					resultStr += "CVV has " + scanResult.cvv.length() + " digits.\n";
				}

				if (scanResult.postalCode != null) {
					resultStr += "Postal Code: " + scanResult.postalCode + "\n";
				}
			}
		}

	}

	/**
	 * The location is stored only when some location data has been received, so the session keeps
	 * its earlier coordinates otherwise.
	 */
	public void onLocationUpdate(LocationInfo info) {
		if (info.anyLocationDataReceived()) {
			L.warn("onLocationUpdate: New GPS update received: " + info.lastLat + ", " + info.lastLong);
			ParkingSession parkingSession = getTabContainer().getSession(ParkingSession.class);
			parkingSession.lastLatitude = info.lastLat;
			parkingSession.lastLongitude = info.lastLong;
		}
	}

	/**
	 * Builds the two scan entries in the order the click handler expects: generate code at
	 * position 0, scan ticket at position 1. The launcher icon is used only when the running
	 * package name matches the literal; an empty name from a failed lookup gets the QR icon. Each
	 * entry's billing flag is read from hasBillingMethod when the list is built.
	 */
	private void createListViewOptions() {

		ArrayList<ScanSelectionEntryArrayAdapter.ScanSelectionEntry> scanSelectionEntries = new ArrayList<ScanSelectionEntryArrayAdapter.ScanSelectionEntry>();
		ScanSelectionEntryArrayAdapter.ScanSelectionEntry qrScanSelectionEntry = new ScanSelectionEntryArrayAdapter.ScanSelectionEntry();

		PackageManager packageManager = getTabContainer().getPackageManager();
		String appPackageName = "";
		if (packageManager != null) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(getTabContainer().getPackageName(), 0);
				appPackageName = packageInfo.packageName;
			} catch (PackageManager.NameNotFoundException e) {
				// package name stays empty
			}
		}

		if (appPackageName != "" && "net.sharewire.Nycdot".equalsIgnoreCase(appPackageName)) {
			qrScanSelectionEntry.iconResourceId = R.mipmap.ic_launcher;
		} else {
			qrScanSelectionEntry.iconResourceId = R.drawable.icon_qr_black;
		}

		qrScanSelectionEntry.title = "Generate Parking Code";
		qrScanSelectionEntry.subtitle = "for Gated Parking Entry & Exit";
		qrScanSelectionEntry.hasBillingMethod = ishasBillingMethod();
		scanSelectionEntries.add(qrScanSelectionEntry);

		ScanSelectionEntryArrayAdapter.ScanSelectionEntry barcodeScanSelectionEntry = new ScanSelectionEntryArrayAdapter.ScanSelectionEntry();
		barcodeScanSelectionEntry.iconResourceId = R.drawable.icon_barcode_gray;
		barcodeScanSelectionEntry.title = "Scan Your Gate Ticket";
		barcodeScanSelectionEntry.subtitle = "for Gated Parking Payment";
		barcodeScanSelectionEntry.hasBillingMethod = ishasBillingMethod();
		scanSelectionEntries.add(barcodeScanSelectionEntry);

		ScanSelectionEntryArrayAdapter adapter = new ScanSelectionEntryArrayAdapter(getActivity(), scanSelectionEntries);
		selectionListView.setAdapter(adapter);

		selectionListView.setAlpha(0.25f);
		selectionListView.setEnabled(false);
	}

	/**
	 * Whenever the base tab asks, the zone field's current text is copied into the
	 * ParkingSession's signage code.
	 */
	@Override
	public void onUpdateSession(Session session) {
		if (session instanceof ParkingSession) {
			((ParkingSession) session).signageCode = zoneEditText.getText().toString();
		}
	}

	/**
	 * The feedback flag is reset on every back press; back is consumed only to leave keypad mode,
	 * and otherwise it goes on to the container.
	 */
	@Override
	public boolean onBackButton() {
		/* Flag back to show feedback if raised */
		SessionsTab.isFeedbackShown = false;
		if (data.mode == MODE_KEYPAD) {
			switchMode(MODE_TOGGLEBAR);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Holds the mode, both zone lists, whether favorites have loaded and the eval flow; this state
	 * is reached through instanceState and must be restored before onActivityCreated reads it.
	 */
	public static class ParkingTabInstanceState extends InstanceState {
		public int mode = MODE_TOGGLEBAR;
		public boolean loadedFavorites = false;
		public ArrayList<FavoriteZone> favoriteZones = new ArrayList<FavoriteZone>();
		public ArrayList<FavoriteZone> recentlyUsedZones = new ArrayList<FavoriteZone>();
		public EvalFlow eval = new EvalFlow();
	}

	/**
	 * Only the switch to toggle bar mode shows the toggle bar container; nothing here hides it in
	 * keypad mode.
	 */
	private void switchMode(int mode) {
		data.mode = mode;
		if (mode == MODE_TOGGLEBAR) {
			show(toggleBarContainerLinearLayout);
		}

		updateControls();
	}

	/**
	 * Saves the inverted toggle state as the parking tab mode, then shows the recently used panel
	 * when the toggle is on and the favorites panel when it is off. The no-favorites placeholder
	 * appears only after favorites have loaded, so an empty list that is still loading shows the
	 * list with its footer. A new adapter is built on every call.
	 */
	private void updateControls() {

		L.spam("updateControls() called!");

		if (getUserSettings() != null) {
			UserSettings settings = getUserSettings();
			settings.setParkingTabMode(!favoriteZonesToggleBar.getCurrentState());
			saveUserSettings(settings);
		}

		if (favoriteZonesToggleBar.getCurrentState()) {
			hide(favoriteZonesContainerLinearLayout);
			show(recentlyUsedContainerLinearLayout);

			if (data.recentlyUsedZones.size() == 0) {
				show(noRecentlyUsedContainerLinearLayout);
				hide(recentlyUsedListView);
			} else {
				hide(noRecentlyUsedContainerLinearLayout);
				show(recentlyUsedListView);
				recentlyUsedListView.setAdapter(new FavoriteZoneArrayAdapter(getActivity(), data.recentlyUsedZones));
			}
		} else {
			hide(recentlyUsedContainerLinearLayout);
			show(favoriteZonesContainerLinearLayout);

			if (data.favoriteZones.size() == 0 && data.loadedFavorites) {
				show(noFavoriteZonesContainerLinearLayout);
				hide(favoriteZonesListView);
			} else {

				hide(noFavoriteZonesContainerLinearLayout);
				show(favoriteZonesListView);
				favoriteZonesListView.setAdapter(new FavoriteZoneArrayAdapter(getActivity(), data.favoriteZones));
			}

		}
	}

	/**
	 * Recently used zones come from user settings at once and are shown before the favorites
	 * request starts. The favorites panel shows a loading view until the response arrives; a
	 * failure shows the error state and leaves loadedFavorites false.
	 */
	private void loadFavoriteAndRecentlyUsedZones() {
		if (getUserSettings() != null) {
			data.recentlyUsedZones = getUserSettings().getRecentlyParkedZones();
		}
		updateControls();

		favoriteZonesLoadingView.show();

		AndroidRestHandler getFavoriteZonesHandler = new AndroidRestHandler<GetFavoriteZonesConversation>() {
			@Override
			public void onSuccess() {
				favoriteZonesLoadingView.hide();
				data.favoriteZones = getConversation().getFavorites();

				data.loadedFavorites = true;
				updateControls();
			}

			@Override
			public void onFailure() {
				favoriteZonesLoadingView.showError();
			}
		};

		apiCall(new GetFavoriteZonesConversation(), getFavoriteZonesHandler, AndroidRestCommunicator.LoadingModes.NeverShow);
	}

	/**
	 * Tabs stay disabled while the tutorial runs; the tab's views are passed to the tutorial
	 * fragment so it can anchor its tooltips on them.
	 */
	@Override
	public void showQuickTutorial() {
		if (getTabContainer() != null) {
			// Disable all tabs for the time of the tutorial
			getTabContainer().enableTabs(false);

			HelpTutorialFragment tooltip = getTabContainer().createQuickTutorialFragment();

			tooltip.setHelpUIWidgetsForParkingTab(getTabContainer(), parkingTabMainLayout, zoneEditText, parkButton, helpInRecentlyTabButton, favoritesTab, selectionListView);
			tooltip.showHelpTooltip(HelpTutorialFragment.PARKING_TAB);
		}
	}

	/**
	 * A toast reports whether card.io can read from the camera, but the scanner opens either way.
	 * Expiry is required while CVV and postal code are not, manual entry stays allowed, and the
	 * result comes back in the matching branch of onActivityResult.
	 */
	private void scanCard() {
		// Determine whether card.io can read directly from the camera.
		getTabContainer().getPackageManager().checkPermission(Manifest.permission.CAMERA, getTabContainer().getPackageName());
		if (CardIOActivity.canReadCardWithCamera()) {
			Toast.makeText(this.getTabContainer(), "Scan a credit card with card.io", Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(this.getTabContainer(), "Can not Scan a credit card with card.io", Toast.LENGTH_LONG).show();
		}

		Intent scanIntent = new Intent(getTabContainer(), CardIOActivity.class);

		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
		scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
		scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);

		startActivityForResult(scanIntent, 11111);
	}

	/**
	 * An empty field shows an error and makes no request. Otherwise the session is aligned with
	 * the entered code the same way as for list taps, and the zones matching that signage code are
	 * requested.
	 */
	private void validateEnteredParkingZone() {
		if (zoneEditText.length() == 0) {
			OKDialog.show(getTabContainer(), "zone_empty_error_dialog", getStringSafe(R.string.tab_parking_zone_empty_error_dialog_message));
		} else {

			final ParkingSession session = getTabContainer().getSession(ParkingSession.class);
			String enteredCode = zoneEditText.getText().toString();
			if (session != null) {
				if (session.zone != null) {
					if (!session.zone.getSignageCode().equals(enteredCode)) {
						session.zone = null;
					}
				}

				session.favoriteZone = null;

				if (session.zone != null) {
					if (enteredCode.equals("")) {
						session.signageCode = null;
					} else {
						session.signageCode = enteredCode;
					}
				}
			}

			AndroidRestHandler getZonesHandler = new AndroidRestHandler<GetParkingZonesConversation>() {
				@Override
				public void onSuccess() {

					ArrayList<Zone> zones = getConversation().getZones();
					
					// The first zone returned is the one used; an empty or missing list shows the
					// zone-not-found dialog instead of going on to fetch vehicles.
					if(zones!=null && zones.size()>0) {
						session.zone =  zones.get(0);
						getUserDefaultVehicle();
	
					} else {
						OKDialog.show(getTabContainer(), "zone_not_found", getStringSafe(R.string.nyc_zone_not_found_msg));
					}
				}

				@Override
				public void onFailure() {
					// A failure without a zone list is shown as zone-not-found; any other failure
					// goes to the base handler.
					if (getConversation().getZones() == null) {
						OKDialog.show(getTabContainer(), "zone_not_found", getStringSafe(R.string.nyc_zone_not_found_msg));
					} else {
						super.onFailure();
					}
				}
			};

			GetParkingZonesConversation conversation = new GetParkingZonesConversation();
			conversation.setSignageCode(enteredCode);

			apiCall(conversation, getZonesHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
		}
	}

	/**
	 * Runs only after a zone has been resolved. The default vehicle is preferred, and the first
	 * vehicle is used only while session.vehicle is still null, so a vehicle from an earlier pass
	 * stays when none is marked default. An empty vehicle list only logs an error, and parking
	 * does not proceed.
	 */
	private void getUserDefaultVehicle() {
		AndroidRestHandler getVehiclesHandler = new AndroidRestHandler<GetVehicleListConversation>() {
			@Override
			public void onSuccess() {
				if (getConversation().getVehicles().size() > 0) {
					ParkingSession session = getTabContainer().getSession(ParkingSession.class);

					if (session != null) {
						for (Vehicle vehicle : getConversation().getVehicles()) {
							if (vehicle.isDefault()) {
								session.vehicle = vehicle;
								break;
							}
						}

						if (session.vehicle == null) { // If there are no
														// default vehicles, set
														// to first found vehicle
							session.vehicle = getConversation().getVehicles().get(0);

						}

						proceedWithParking();
					}
				} else {
					Log.e("ParkingTab", "Please first add vehicle to park it");
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
			}
		};

		apiCall(new GetVehicleListConversation(), getVehiclesHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	/**
	 * With no resolved zone nothing happens. A garage zone must list exactly one garage
	 * implementation, chosen without regard to case between eval and amano; other zones open the
	 * duration screen when their park info asks for it, and the parking confirmation screen
	 * otherwise.
	 */
	private void proceedWithParking() {
		L.spam("Proceeding with parking!");
		ParkingSession session = getTabContainer().getSession(ParkingSession.class);

		if (session.zone != null) {

			// type 1: garage zone
			if (session.zone.getTypeId() == 1) {
				// Both zero and several implementations land in this same dialog, and unknown
				// names get their own dialog below.
				if (session.zone.getGarageImplementations().length != 1) {
					OKDialog.show(getTabContainer(), "more_than_one_garage_implementation_dialog", getString(R.string.vehicle_location_selection_more_than_one_garage_implementation_dialog_message));

				} else if (session.zone.getGarageImplementations()[0].equalsIgnoreCase("eval")) {
					data.eval.startEvalFlow();
				} else if (session.zone.getGarageImplementations()[0].equalsIgnoreCase("amano")) {
					Intent intent = new Intent(getTabContainer(), AmanoActivity.class);
					startActivity(intent);
				} else {
					OKDialog.show(getTabContainer(), "unknown_garage_implementation_dialog", getString(R.string.vehicle_location_selection_unknown_garage_implementation_dialog_message));

				}
			} else {
				if (session.zone.getParkInfo() != null && session.zone.getParkInfo().isStartDuration()) {
					Intent intent = new Intent(getActivity(), StartDurationActivity.class);
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(getActivity(), ConfirmParkingActivity.class);
					intent.putExtra("IS_START_STOP_ZONE_PARKING", true);
					startActivityForResult(intent, 0);
				}
			}
		}
	}
}
