/*
 * Lets the user choose how long to park, or how long to extend an existing parking action, in the
 * zone held by the ParkingSession, then prices that choice and either confirms it or starts the
 * session. onCreate reads the optional TAG_EXTEND and TAG_BILLING_METHOD extras. onResume reloads
 * the zone, builds the duration list through updateControls and opens the duration dialog through
 * singleSelectionInList. A pick from the list or from the dialog goes to
 * checkPriceAndShowConfirmation, which stores the minutes and the price in the ParkingSession and
 * then shows a blocking dialog, a zero-price confirmation or ConfirmParkingActivity. The confirm
 * dialog's start button runs a token verification call followed by a create or update of the
 * parking action, with state shared through the ParkingSession, public static lists and flags, and
 * the two discount strings.
 */
package us.mitavik.android.ui.screens.general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.Configuration;
import us.mitavik.android.config.UserSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.adapters.TimeBlockAdapter;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.NetworkErrorDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.dialogs.SelectDurationConfirmDialog;
import us.mitavik.android.ui.dialogs.SelectDurationDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.screens.help.HelpMenuActivity;
import us.mitavik.android.ui.screens.settings.ConfirmParkingActivity;
import us.mitavik.android.ui.screens.settings.PaymentMethodSettingsActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.screens.tabs.SessionsTab;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.PostParkingActiveConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.PutParkingActiveConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.price.GetParkingZonePriceConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.verification.PostVerificationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zone.GetParkingZoneConversation;
import us.mitavik.api.rest.data.DurationSelections;
import us.mitavik.api.rest.data.HourMinuteDurationSelections;
import us.mitavik.api.rest.data.ParkInfo;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.api.rest.data.ParkingTimeInformation;
import us.mitavik.api.rest.data.PriceDetail;
import us.mitavik.api.rest.data.TimeBlock;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * The code below reads and writes ParkingSession throughout: zone, vehicle, spaceNumber,
 * totalMinutes and priceResponse.
 */
@SessionReceiver(sessions = {ParkingSession.class, UserSession.class})
public class StartDurationActivity extends BaseHeaderActivity {

    // Duration list that updateControls fills through a TimeBlockAdapter; the item click handler
    // set in onCreate sends each row either to a price query or to the duration dialog.
    private ListView durationEntryListView = null;
    private TextView startDurationHelpTextView = null;
    // Rebuilt on every updateControls call; when a click matches no other case, the click handler
    // asks it for the max-time row's minutes.
    private TimeBlockAdapter listViewAdapter = null;
    // Non-null only when the screen was opened with TAG_EXTEND. It switches onResume to
    // loadExtendDurationEntries and the confirm button to extendParkingSession, and it adds the
    // action id to price queries and the TAG_EXTEND extra to the ConfirmParkingActivity intent.
    private ParkingAction extendParkingAction = null;
    // Set from each price response and placed between the two string parts of the zero-price
    // dialog's title and message.
    private String currencySymbol = null;
    // Regenerated on every start or extend attempt as a random UUID with its dashes removed, which
    // gives 32 hex characters. It is sent first to the verification call and then again inside the
    // verification parameters of the parking call.
    private String token = "";
    // Extra key set to true on the intent that opens PaymentMethodSettingsActivity from the
    // AddPayment button.
    private static final String REQUEST_FOR_ADDPAYMENT = "isAddPayment";
    // Request code for that launch; onActivityResult reprices the current duration when a result
    // comes back with this code.
    private static final int REQUEST_CODE_PAYMENT = 102;
    private static final int REQUEST_CODE_ADD_PROMOCODE = 103;
    private Context context = null;
    // Null when no TAG_BILLING_METHOD extra was given; it is passed unchanged to every price,
    // start and extend request.
    private Integer selectedBillingMethodId = null;
    // Comma-joined promo codes of the zone, rebuilt on each zone reload in onResume or
    // loadExtendDurationEntries. The next price query sends it and then clears it to empty, so
    // later queries fall back to selectedDiscounts.
    private String allDiscounts = "";
    // Comma-joined discounts taken from the first price response that returned any. Once it is
    // non-empty, nothing in this class rebuilds it, and it is the discount value sent with start
    // and extend requests.
    private String selectedDiscounts = "";
    public static final String TAG_BILLING_METHOD = "TAG_BILLING_METHOD";
    public static final String TAG_EXTEND = "TAG_EXTEND";
    // These static lists and flags are public and shared by every instance of this screen, so they
    // outlive a single activity; updateControls replaces them on each rebuild.
    public static ArrayList<TimeBlock> timeblocks;
    public static ArrayList<HourMinuteDurationSelections> hourminutedurationSelectArrayList;
    // Overwritten from parkInfo1's selection type before the duration dialog opens, both in the
    // hour/minute click case and in singleSelectionInList.
    public static String selectionType = DurationSelections.SelectionType.ShowBoth.toString();
    // isDaysAvailable follows the clicked row's title or the zone's day selections. isDaysClicked
    // is set true when the duration dialog is opened for days and false when it is opened for
    // hours and minutes.
    public static boolean isDaysAvailable = false;
    public static boolean isDaysClicked = false;
    private static String PROMO_CODE_FROM_START_SESSION = "PROMO_CODE_FROM_START_SESSION";
    private static String PROMO_CODE_IS_STARTING_A_SESSION = "PROMO_CODE_IS_STARTING_A_SESSION";
    private static String PARKING_ACTION_ID = "PARKING_ACTION_ID";
    private ArrayList<HourMinuteDurationSelections> durationSelectArrayList;
    public static ArrayList<Integer> daydurationSelectArrayList_new;
    public static ArrayList<Integer> dayDurationArraylist;
    public static String currency;
    // The zone's ParkInfo as of the last updateControls call. singleSelectionInList and the click
    // handler dereference it for the selection type, so updateControls must run before either of
    // them.
    public static ParkInfo parkInfo1;
    // Maximum parking time taken from the same ParkInfo and handed to TimeBlockAdapter.
    private ParkingTimeInformation mMaxParkingTime;
    // Default tracker from BaseApplication, fetched in onCreate; every listener that sends hits
    // depends on that having happened.
    private Tracker mTracker;


    // Dialog buttons confirm, cancel, help
    public BaseDialog.OnButtonListener confirmDialogListener = new BaseDialog.OnButtonListener(this, "confirm_dialog") {
        // Only StartParking and AddPayment trigger an action; every button, those two included,
        // then dismisses the dialog.
        @Override
        public void onButton(Enum btn) {
            if (btn == SelectDurationConfirmDialog.SelectDurationConfirmDialogButtons.StartParking) {
                // The extend or start path is chosen by whether onCreate deserialized a parking
                // action from TAG_EXTEND.
                if (extendParkingAction != null) {
                    /**
                     * Tracks presses of the "Extend Parking" button.
                     */
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Dialog Button Click").setAction("Extend Parking clicked").build());
                    // Pushes queued hits out immediately and records a screen view before the
                    // network chain begins.
                    GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    extendParkingSession();
                } else {
                    /**
                     * Tracks presses of the "Start Parking" button.
                     */
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Dialog Button Click").setAction("Start Parking clicked").build());
                    GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    startParkingSession();
                }
            }
            // Opens payment settings for a result. On return, onActivityResult reloads the zone
            // and reprices session.totalMinutes against the reloaded zone.
            if (btn == SelectDurationConfirmDialog.SelectDurationConfirmDialogButtons.AddPayment) {
                Intent intent = new Intent(context, PaymentMethodSettingsActivity.class);
                intent.putExtra(REQUEST_FOR_ADDPAYMENT, true);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
            getDialog().dismiss();
        }
    };

    private StartDurationActivityInstanceState data = null;

    /**
     * States
     */
    public static class StartDurationActivityInstanceState extends BaseActivity.InstanceState {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate always receives a non-null bundle: a fresh start supplies ISTRANSPARENT
        // set to true, while a restored bundle is passed through untouched.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();

            savedInstanceState.putBoolean("ISTRANSPARENT", true);
        }
        super.onCreate(savedInstanceState);

        // Kept so the listeners, where this refers to the listener, can build intents from the
        // activity.
        context = this;
        setHeaderTitle(getString(R.string.start_duration_header_text));
        setHeaderIcon(R.drawable.icon_clock_white);
        addHeaderHelpTextView();

    /*Obtain a reference to the tracker*/
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
    /*Application tracking code for 'Start Duration' page*/
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // A new, empty state object replaces instanceState on every creation, and onResume casts
        // it back into data.
        data = new StartDurationActivityInstanceState();
        instanceState = data;

        // Extend mode turns the serialized ParkingAction back into an object, then starts a
        // ParkingSession and seeds it with that action's zone, car and space number. The rest of
        // the screen can then read the session exactly as it does for a new parking.
        if (getIntent().hasExtra(TAG_EXTEND)) {
            String serializedExtendParkingAction = getIntent().getStringExtra(TAG_EXTEND);
            JsonSerializer serializer = Pancake.make(JsonSerializer.class);
            extendParkingAction = serializer.deserialize(serializedExtendParkingAction, new ParkingAction());

            startSession(ParkingSession.class);
            ParkingSession session = getSession(ParkingSession.class);
            session.zone = extendParkingAction.getZone();
            session.vehicle = extendParkingAction.getCar();
            session.spaceNumber = extendParkingAction.getSpaceNumber();

            // Replaces the header title set earlier in onCreate.
            setHeaderTitle(getString(R.string.start_duration_extend_header_text));
        }

        if (getIntent().hasExtra(TAG_BILLING_METHOD)) {
            // The default of 0 applies only if the extra exists but is not an int; without the
            // extra, the id stays null.
            selectedBillingMethodId = getIntent().getIntExtra(TAG_BILLING_METHOD, 0);
        } else {
            selectedBillingMethodId = null;
        }

        disableScrollView();

        setContentView(R.layout.start_duration);

        TextView startdurationHeading = (TextView) findViewById(R.id.start_duration_title_textview);
        // The heading needs both vehicle and zone to be in the ParkingSession already; if either
        // is null this line throws. Example text: the description string followed by " ABC123 in
        // Main St at zone 101 below.".
        startdurationHeading.setText(getString(R.string.start_duration_heading_descriptions) + " " +
                getSession(ParkingSession.class).vehicle.getVrn() + " in " +
                getSession(ParkingSession.class).zone.getLocationName() +
                " at zone " + getSession(ParkingSession.class).zone.getSignageCode() + " below.");
        durationEntryListView = (ListView) findViewById(R.id.start_duration_duration_entry_listview);

        // Handles the help dialog opened from help_textview below and uses the same tag as that
        // ConfirmDialog. Help opens HelpMenuActivity, and any button dismisses the dialog.
        BaseDialog.OnButtonListener popupListener = new BaseDialog.OnButtonListener(this, "start_duration_confirm_dialog") {
            @Override
            public void onButton(Enum btn) {
                if (btn == ConfirmDialog.ConfirmDialogButtons.Help) {
                    Intent intent = new Intent(getApplicationContext(), HelpMenuActivity.class);
                    startActivity(intent);
                }
                getDialog().dismiss();
            }
        };

        startDurationHelpTextView = (TextView) findViewById(R.id.help_textview);
        /**
         * implementation of popup when Help button is clicked in Start Duration Page
         */
        startDurationHelpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.tab_sessions_help_text);
                String message = getString(R.string.dialog_first_text_start_duration) + "\n" + getString(R.string.dialog_second_text_start_duration);
                ConfirmDialog.show(
                        StartDurationActivity.this,
                        "start_duration_confirm_dialog",
                        title,
                        message,
                        ConfirmDialog.ConfirmDialogModes.CancelHelp
                );
            }
        });

        // Routes a clicked row using its position relative to timeblocks and its title text.
        // Example with two predefined blocks: positions 0 and 1 price that block's minutes.
        // Position 2 opens the duration dialog for days if the row is titled By The Day and day
        // entries exist, otherwise for hours and minutes if that list has entries. Any other row
        // prices the adapter's max-time minutes.
        durationEntryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*Application tracking code for 'Specified Duration List' page*/

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Durations List Item Click").setAction("Parking Duration selected from the list").build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());


                TextView text = (TextView) view.findViewById(R.id.timeblock_entry_title_textview);
                String textValue = text.getText().toString();
                // The title is compared to the exact text, ignoring case; every other title clears
                // the flag.
                if (textValue.equalsIgnoreCase("By The Day")) {
                    isDaysAvailable = true;
                } else {
                    isDaysAvailable = false;
                }
                ParkingSession session = getSession(ParkingSession.class);
                // Positions below timeblocks.size() are treated as predefined blocks and index
                // timeblocks directly.
                if (position < timeblocks.size()) {
                    TimeBlock block = (TimeBlock) timeblocks.get(position);
                    checkPriceAndShowConfirmation(calculateMinutesForPredefined(block));
                } else {
                    // The days branch is chosen by title rather than position, so it is tested
                    // before the hour/minute position check.
                    if (textValue.equalsIgnoreCase("By The Day") && dayDurationArraylist.size() > 0) {
                        isDaysClicked = true;
                        onDurationEntryClicked();
                    } else if (position == timeblocks.size() && durationSelectArrayList.size() > 0) {
                        isDaysClicked = false;
                        selectionType = parkInfo1.getDurationSelections().getSelectionType().toString();
                        onDurationEntryClicked();
                    } else {
                        // Fallback row: a ParkingTimeInformation totalling 120 minutes leads to a
                        // price query for 120.
                        ParkingTimeInformation maxtime = listViewAdapter.getMaxTimeAvailableTimeBlock();
                        checkPriceAndShowConfirmation(maxtime.getTotalMinutes());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        data = (StartDurationActivityInstanceState) instanceState;
        // Extend mode reloads through loadExtendDurationEntries. Otherwise the zone is requested,
        // and the list and the duration dialog are built from the zone already held in the
        // session.
        if (extendParkingAction == null) {
            // On success, the first returned zone replaces session.zone and allDiscounts is
            // rebuilt from its promotions; for example, codes SPRING and CITY give SPRING,CITY.
            // This handler does not rebuild the list.
            AndroidRestHandler<GetParkingZoneConversation> handler = new AndroidRestHandler<GetParkingZoneConversation>() {
                @Override
                public void onSuccess() {
                    // Does nothing if the ParkingSession no longer exists by the time the response
                    // arrives.
                    if (getSession(ParkingSession.class) != null) {
                        ParkingSession session = getSession(ParkingSession.class);

                        ArrayList<Zone> conversationZones = getConversation().getZones();
                        // Only the first zone is used, and an empty zones list throws
                        // IndexOutOfBoundsException.
                        Zone zone = conversationZones.get(0);
                        session.zone = zone;

                        ParkingSession parkingSession = getSession(ParkingSession.class);
                        parkingSession.zone = zone;
                        if (parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().getPromotion() != null) {
                            allDiscounts = "";
                            for (int i = 0; i < parkingSession.zone.getParkInfo().getPromotion().size(); i++) {
                                // An empty string marks the first code, so the joined result gets
                                // no leading comma.
                                if (allDiscounts != null && allDiscounts.equalsIgnoreCase("")) {
                                    allDiscounts = parkingSession.zone.getParkInfo().getPromotion().get(i).getPromoCode();
                                } else {
                                    allDiscounts = allDiscounts + "," + parkingSession.zone.getParkInfo().getPromotion().get(i).getPromoCode();
                                }
                            }
                        }

                    }

                }
            };
            ParkingSession session = getSession(ParkingSession.class);

            GetParkingZoneConversation conversation = new GetParkingZoneConversation();
            conversation.setInternalZoneCode(session.zone.getInternalZoneCode());

            conversation.getParameters().setInternalZoneCode(session.zone.getInternalZoneCode());
            // The vehicle id is optional for this query.
            if (session.vehicle != null) {
                conversation.getParameters().setVehicleId(session.vehicle.getVehicleId());
            }
            apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
            // Built from session.zone as it stands when the call is issued, not from the handler's
            // result. singleSelectionInList then opens the duration dialog and needs the parkInfo1
            // set here.
            updateControls();

            singleSelectionInList();

        } else {


            loadExtendDurationEntries();
        }
    }

    // Opens the duration dialog as soon as the list is built. It copies the selection type from
    // parkInfo1 and sets isDaysClicked to true whenever day selections exist, so days win over
    // hours and minutes. It requires updateControls to have run first and session.zone to carry a
    // ParkInfo.
    private void singleSelectionInList() {
        ParkingSession session = getSession(ParkingSession.class);
        if (timeblocks != null) {
            int timeblocksSize = timeblocks.size();
        }
        if (durationSelectArrayList != null) {
            int durationSelectArrayListSize;
            durationSelectArrayListSize = durationSelectArrayList.size();
        }

        if (dayDurationArraylist != null) {
            int dayDurationArraylistSize;
            dayDurationArraylistSize = dayDurationArraylist.size();

        }
        int diffMinutes;
        ParkingSession currentSession = session;
        diffMinutes = currentSession.zone.getParkInfo().getMaxParkingTime().getTotalMinutes();
        selectionType = parkInfo1.getDurationSelections().getSelectionType().toString();
        // A null or empty day list means the dialog opens for hours and minutes.
        if (dayDurationArraylist != null && dayDurationArraylist.size() > 0) {
            isDaysClicked = true;
        } else {
            isDaysClicked = false;
        }
        onDurationEntryClicked();
    }

    private void loadExtendDurationEntries() {
        // Without an action to extend, the list is built straight from the current session zone
        // and no request is made.
        if (extendParkingAction == null) {
            updateControls();
        } else {
            // Loads the zone for the action being extended and decides from the returned ParkInfo
            // whether to build the list or block the user.
            AndroidRestHandler<GetParkingZoneConversation> handler = new AndroidRestHandler<GetParkingZoneConversation>() {
                @Override
                public void onSuccess() {
                    if (getSession(ParkingSession.class) != null) {
                        ParkingSession session = getSession(ParkingSession.class);

                        ArrayList<Zone> conversationZones = getConversation().getZones();
                        Zone zone = conversationZones.get(0);
                        session.zone = zone;
                        if (zone.getParkInfo() != null && zone.getParkInfo().getPromotion() != null) {
                            allDiscounts = "";
                            for (int i = 0; i < zone.getParkInfo().getPromotion().size(); i++) {
                                if (allDiscounts != null && allDiscounts.equalsIgnoreCase("")) {
                                    allDiscounts = zone.getParkInfo().getPromotion().get(i).getPromoCode();
                                } else {
                                    allDiscounts = allDiscounts + "," + zone.getParkInfo().getPromotion().get(i).getPromoCode();
                                }
                            }
                        }

                        // With no not-allowed reason, the list is built and the dialog opened. A
                        // reason together with parking disallowed and a flag other than
                        // PaymentMethod shows the dialog whose listener, parkingNotAllowed, closes
                        // the screen. Every remaining case, such as a PaymentMethod flag, also
                        // builds the list and opens the dialog.
                        if (zone.getParkInfo().getParkingNotAllowedReason() == null) {

                            updateControls();
                            singleSelectionInList();
                        } else if (zone.getParkInfo().isParkingAllowed() == false && !zone.getParkInfo().getParkingNotAllowedFlag().equalsIgnoreCase("PaymentMethod")) {
                            String title = getString(R.string.start_duration_parking_cannot_park_heading);
                            String message = zone.getParkInfo().getParkingNotAllowedReason();
                            OKDialog.show(StartDurationActivity.this, "parking_not_allowed_error_dialog", title, message);
                        } else {

                            updateControls();
                            singleSelectionInList();
                        }
                    }
                }
            };
            GetParkingZoneConversation conversation = new GetParkingZoneConversation();
            conversation.setInternalZoneCode(extendParkingAction.getZone().getInternalZoneCode());
            // The parameter copies the zone code just set on the conversation.
            conversation.getParameters().setInternalZoneCode(conversation.getInternalZoneCode());
            conversation.getParameters().setVehicleId(extendParkingAction.getCar().getVehicleId());
            // Only this extend-mode query carries the parking action id.
            conversation.getParameters().setParkingActionId(extendParkingAction.getId());
            apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
        }
    }

    /*send tracker data*/
    public void sendDataToTwoTrackers(Map<String, String> trackerParams) {
        BaseApplication application = (BaseApplication) getApplication();

        Tracker firstTracker = application.getDefaultTracker();
        Tracker secondTracker = application.getEcommerceTracker();


        firstTracker.send(trackerParams);
        secondTracker.send(trackerParams);
    }

    // Rebuilds every duration list and flag from session.zone's ParkInfo and installs a new
    // adapter. Example: blocks of types PreDefined, another type and predefined give a two-entry
    // timeblocks, because the type test ignores case. It requires session.zone and its ParkInfo to
    // be non-null.
    private void updateControls() {
        ParkingSession session = getSession(ParkingSession.class);
        timeblocks = new ArrayList<TimeBlock>();

        DurationSelections durationSelections = session.zone.getParkInfo()
                .getDurationSelections();
        mMaxParkingTime = session.zone.getParkInfo().getMaxParkingTime();
        parkInfo1 = session.zone.getParkInfo();

        durationSelectArrayList = new ArrayList<HourMinuteDurationSelections>();
        dayDurationArraylist = new ArrayList<Integer>();
        hourminutedurationSelectArrayList = new ArrayList<HourMinuteDurationSelections>();
        // Reset before the checks below, so a zone without day selections leaves the flag false.
        isDaysAvailable = false;


        //timeblocks
        if (session.zone.getParkInfo().getTimeBlocks().size() > 0) {
            for (int i = 0; i < session.zone.getParkInfo().getTimeBlocks().size(); i++) {
                if (session.zone.getParkInfo().getTimeBlocks().get(i).getTimeBlockType().equalsIgnoreCase("PreDefined")) {
                    timeblocks.add(session.zone.getParkInfo().getTimeBlocks().get(i));
                }
            }
        }

        // Hour/minute entries are copied into the private list, while the static
        // hourminutedurationSelectArrayList holds the list the getter returns.
        if (session.zone.getParkInfo().hasDurationSelections()) {

            //Hours and Minutes
            if (durationSelections.hasHourMinuteSelections()) {

                isDaysAvailable = false;
                durationSelectArrayList.addAll(session.zone.getParkInfo()
                        .getDurationSelections().getHourMinuteDurationSelections());

                hourminutedurationSelectArrayList = session.zone.getParkInfo()
                        .getDurationSelections().getHourMinuteDurationSelections();
            }

            // Days
            if (durationSelections.hasDaySelections()) {
                // Set last, so when both kinds of selection exist the flag ends up true.
                isDaysAvailable = true;
                dayDurationArraylist = new ArrayList<Integer>();
                dayDurationArraylist.addAll(session.zone.getParkInfo()
                        .getDurationSelections().getDayDurationSelections());
            }
        }
        // A new adapter on every call replaces the old one, so the click handler's listViewAdapter
        // always belongs to the rows on screen.
        listViewAdapter = new TimeBlockAdapter(this, timeblocks,
                durationSelectArrayList, dayDurationArraylist, mMaxParkingTime, parkInfo1);
        durationEntryListView.setAdapter(listViewAdapter);

    }

    // Replaces the hour/minute lists with new empty ones and clears isDaysAvailable; the current
    // adapter is not rebuilt.
    private void resetHoursAndMinutesValues() {
        durationSelectArrayList = new ArrayList<HourMinuteDurationSelections>();
        hourminutedurationSelectArrayList = new ArrayList<HourMinuteDurationSelections>();
        isDaysAvailable = false;
    }

    // Replaces the day list with a new empty one and clears isDaysAvailable, without touching the
    // adapter.
    private void resetDaysValues() {
        dayDurationArraylist = new ArrayList<Integer>();
        isDaysAvailable = false;
    }


    // Shows the duration dialog under the tag select_duration_dialog, which listener below shares.
    // Callers set isDaysClicked and, in most paths, selectionType before calling it.
    private void onDurationEntryClicked() {
        SelectDurationDialog.show(this, "select_duration_dialog");
    }

    // For the rest handler's error dialog tag: OK closes the screen. Other buttons leave the
    // dialog open, because dismiss runs only inside the OK branch.
    private BaseDialog.OnButtonListener apiFailedListener = new BaseDialog.OnButtonListener(this, "android_rest_handler_error_dialog") {
        @Override
        public void onButton(Enum btn) {
            if (btn == NetworkErrorDialog.NetworkErrorDialogButtons.OK) {
                finish();
                getDialog().dismiss();
            }
        }
    };

    // Any button on the not-allowed dialog closes the screen; that dialog is shown when a zone
    // reload or a price query forbids parking.
    private BaseDialog.OnButtonListener parkingNotAllowed = new BaseDialog.OnButtonListener(this, "parking_not_allowed_error_dialog") {
        @Override
        public void onButton(Enum btn) {

            finish();
            getDialog().dismiss();
        }
    };

    // OK prices the dialog's chosen minutes. Cancel leaves the screen, first returning to
    // ConfirmParkingActivity with the extend action when the duration was being edited from there.
    // The static flag is then cleared so later cancels simply finish.
    private BaseDialog.OnButtonListener listener = new BaseDialog.OnButtonListener(this, "select_duration_dialog") {
        @Override
        public void onButton(Enum btn) {
            if (btn == SelectDurationDialog.SelectDurationDialogButtons.OK) {
                checkPriceAndShowConfirmation(((SelectDurationDialog) getDialog()).getSelectedMinutes());
            } else if (btn == SelectDurationDialog.SelectDurationDialogButtons.Cancel) {
                // Return to the confirmation screen when the duration was being edited from there
                if (ConfirmParkingActivity.isEditDurationClicked) {
                    Intent intent = new Intent(context, ConfirmParkingActivity.class);
                    if (extendParkingAction != null) {
                        JsonSerializer serializer = Pancake.make(JsonSerializer.class);
                        String serializedExtendParkingAction = serializer.serialize(extendParkingAction);
                        intent.putExtra(TAG_EXTEND, serializedExtendParkingAction);
                        // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to
                        // ConfirmParkingActivity, so in extend mode its result reaches whoever
                        // started this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                    } else
                        startActivity(intent);

                    ConfirmParkingActivity.isEditDurationClicked = false;
                }
                finish();
            }
            getDialog().dismiss();
        }
    };

    // Yes goes on to ConfirmParkingActivity despite the zero price and No closes the screen; the
    // dialog is dismissed in every case.
    private BaseDialog.OnButtonListener priceZeroListener = new BaseDialog.OnButtonListener(this, "parking_cost_zero_confirm_dialog") {
        @Override
        public void onButton(Enum btn) {
            if (btn == ConfirmDialog.ConfirmDialogButtons.Yes) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Dialog button Click").setAction("Price Confirmed clicked").build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                Intent intent = new Intent(context, ConfirmParkingActivity.class);
                if (extendParkingAction != null) {
                    JsonSerializer serializer = Pancake.make(JsonSerializer.class);
                    String serializedExtendParkingAction = serializer.serialize(extendParkingAction);
                    intent.putExtra(TAG_EXTEND, serializedExtendParkingAction);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                } else
                    startActivity(intent);

                finish();
            } else if (btn == ConfirmDialog.ConfirmDialogButtons.No) {
                finish();
            }
            getDialog().dismiss();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Prices a duration and picks the next step. It stores minutes in session.totalMinutes, which
    // the start and extend calls send later. It builds the query with the billing method, the
    // discounts and, in extend mode, the action id, and sends it only when minutes is positive.
    // The handler also reports the price to both trackers as one transaction and one item.
    private void checkPriceAndShowConfirmation(int minutes) {
        AndroidRestHandler<GetParkingZonePriceConversation> handler = new AndroidRestHandler<GetParkingZonePriceConversation>() {
            @Override
            public void onSuccess() {
                ParkingSession session = getSession(ParkingSession.class);
                // The price response is stored on the session, replacing any earlier one.
                session.priceResponse = getConversation().getPriceResponse();

                currencySymbol = session.priceResponse.getCurrencySymbol();

                // Applied discounts are captured only while selectedDiscounts is empty; for
                // example, applied A and B give A,B, and later responses leave the string
                // unchanged.
                if (selectedDiscounts == null || selectedDiscounts.equalsIgnoreCase("")) {
                    for (int i = 0; i < session.priceResponse.getPrice().getAppliedDiscounts().size(); i++) {
                        if (selectedDiscounts != null && selectedDiscounts.equalsIgnoreCase("")) {
                            selectedDiscounts = session.priceResponse.getPrice().getAppliedDiscounts().get(i);
                        } else {
                            selectedDiscounts = selectedDiscounts + "," + session.priceResponse.getPrice().getAppliedDiscounts().get(i);
                        }
                    }
                }

                // The blocking case needs all three conditions: parking disallowed in the
                // response, a non-null flag on the zone and a flag other than PaymentMethod. The
                // reason text comes from the price response.
                if (session.priceResponse.isParkingAllowed() == false && (session.zone.getParkInfo().getParkingNotAllowedFlag() != null) && !session.zone.getParkInfo().getParkingNotAllowedFlag().equalsIgnoreCase("PaymentMethod")) {
                    String title = getString(R.string.start_duration_parking_cannot_park_heading);
                    String message = getConversation().getPriceResponse().getParkingNotAllowedReason();
                    OKDialog.show(StartDurationActivity.this, "parking_not_allowed_error_dialog", title, message);
                } else if (session.priceResponse.getPrice().getParkingPrice() == 0) {
                    String MessageTitle = getString(R.string.start_duration_parking_cost_zero_confirm_dialog_message_prefix1) + currencySymbol + getString(R.string.start_duration_parking_cost_zero_confirm_dialog_message_prefix2);
                    String Title = getString(R.string.start_duration_parking_cost_zero_confirm_dialog_title1) + currencySymbol + getString(R.string.start_duration_parking_cost_zero_confirm_dialog_title2);
                    ConfirmDialog.show(
                            StartDurationActivity.this,
                            "parking_cost_zero_confirm_dialog",
                            Title,
                            MessageTitle,
                            ConfirmDialog.ConfirmDialogModes.NoYes
                    );
                } else {

                    // Paid case: go on to confirmation, forwarding the extend action and the
                    // result target, then close this screen.
                    Intent intent = new Intent(context, ConfirmParkingActivity.class);
                    if (extendParkingAction != null) {
                        JsonSerializer serializer = Pancake.make(JsonSerializer.class);
                        String serializedExtendParkingAction = serializer.serialize(extendParkingAction);
                        intent.putExtra(TAG_EXTEND, serializedExtendParkingAction);
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                    } else
                        startActivity(intent);

                    finish();
                }
                //added for google analytics
                PriceDetail priceDetail = session.priceResponse.getPrice();
                double priceValue = priceDetail.getParkingPrice();
                double totalPrice = priceDetail.getTotalPrice();
                double tax = priceDetail.getParkingVat();


                sendDataToTwoTrackers(new HitBuilders.TransactionBuilder()
                        .setTransactionId("Mitavik")
                        .setAffiliation("Android app")
                        .setRevenue(totalPrice)
                        .setTax(tax)
                        .setShipping(0)
                        .setCurrencyCode("USD")
                        .build());

                sendDataToTwoTrackers(new HitBuilders.ItemBuilder()
                        .setTransactionId("Mitavik")
                        .setName("Android app")
                        .setSku(null)
                        .setCategory(null)
                        .setPrice(priceValue)
                        .setQuantity(1)
                        .setCurrencyCode("USD")
                        .build());
            }
        };

        ParkingSession session = getSession(ParkingSession.class);
        session.totalMinutes = minutes;

        GetParkingZonePriceConversation conversation = new GetParkingZonePriceConversation();
        conversation.getParameters().setVehicleId(session.vehicle.getVehicleId());
        conversation.getParameters().setInternalZonecode(session.zone.getInternalZoneCode());
        conversation.getParameters().setTimeBlockUnit("Minutes");
        conversation.getParameters().setTimeBlockQuantity(minutes);
        conversation.getParameters().setSelectedBillingMethodId(selectedBillingMethodId);
        // Discount choice: the zone's full promo list if present, cleared once sent; otherwise the
        // applied discounts; otherwise the no-promocodes string resource. Example: the first query
        // after a load sends SPRING,CITY, and the next sends whatever the first response applied.
        if (allDiscounts != null && !allDiscounts.equalsIgnoreCase("")) {
            conversation.getParameters().setSelectedDiscounts(allDiscounts);
            allDiscounts = "";
        } else if (selectedDiscounts != null && !selectedDiscounts.equalsIgnoreCase("")) {
            conversation.getParameters().setSelectedDiscounts(selectedDiscounts);
        } else {
            conversation.getParameters().setSelectedDiscounts(getString(R.string.active_session_page_no_promocodes_text));
        }
        if (extendParkingAction != null) {
            conversation.getParameters().setParkingActionId(extendParkingAction.getId());
        }
        // The request is built before this check but sent only for positive minutes; for example,
        // a predefined block of quantity 0 gives 0 minutes and shows the error dialog.
        if (minutes <= 0) {
            String title = getString(R.string.start_duration_parking_error_dialog_title);
            String message = getString(R.string.start_duration_parking_error_dialog_message);
            OKDialog.show(this, "error_dialog", title, message);
        } else {
            apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
        }
    }

    // Same query and branching as the one-argument overload, except that totalMinutes and the
    // request come from the given session and no tracker hits are sent. The handler still looks
    // the session up again by class.
    private void checkPriceAndShowConfirmation(int minutes, final ParkingSession session) {
        AndroidRestHandler<GetParkingZonePriceConversation> handler = new AndroidRestHandler<GetParkingZonePriceConversation>() {
            @Override
            public void onSuccess() {
                ParkingSession session = getSession(ParkingSession.class);
                session.priceResponse = getConversation().getPriceResponse();
                currencySymbol = session.priceResponse.getCurrencySymbol();
                if (selectedDiscounts == null || selectedDiscounts.equalsIgnoreCase("")) {
                    for (int i = 0; i < session.priceResponse.getPrice().getAppliedDiscounts().size(); i++) {
                        if (selectedDiscounts != null && selectedDiscounts.equalsIgnoreCase("")) {
                            selectedDiscounts = session.priceResponse.getPrice().getAppliedDiscounts().get(i);
                        } else {
                            selectedDiscounts = selectedDiscounts + "," + session.priceResponse.getPrice().getAppliedDiscounts().get(i);
                        }
                    }
                }
                if (session.priceResponse.isParkingAllowed() == false && (session.zone.getParkInfo().getParkingNotAllowedFlag() != null) && !session.zone.getParkInfo().getParkingNotAllowedFlag().equalsIgnoreCase("PaymentMethod")) {
                    String title = getString(R.string.start_duration_parking_cannot_park_heading);
                    String message = getConversation().getPriceResponse().getParkingNotAllowedReason();
                    OKDialog.show(StartDurationActivity.this, "parking_not_allowed_error_dialog", title, message);
                } else if (session.priceResponse.getPrice().getParkingPrice() == 0) {
                    String MessageTitle = getString(R.string.start_duration_parking_cost_zero_confirm_dialog_message_prefix1) + currencySymbol + getString(R.string.start_duration_parking_cost_zero_confirm_dialog_message_prefix2);
                    String Title = getString(R.string.start_duration_parking_cost_zero_confirm_dialog_title1) + currencySymbol + getString(R.string.start_duration_parking_cost_zero_confirm_dialog_title2);

                    ConfirmDialog.show(
                            StartDurationActivity.this,
                            "parking_cost_zero_confirm_dialog",
                            Title,
                            MessageTitle,
                            ConfirmDialog.ConfirmDialogModes.NoYes
                    );
                } else {

                    Intent intent = new Intent(context, ConfirmParkingActivity.class);
                    if (extendParkingAction != null) {
                        JsonSerializer serializer = Pancake.make(JsonSerializer.class);
                        String serializedExtendParkingAction = serializer.serialize(extendParkingAction);
                        intent.putExtra(TAG_EXTEND, serializedExtendParkingAction);
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                    } else
                        startActivity(intent);

                    finish();
                }
            }
        };

        session.totalMinutes = minutes;

        GetParkingZonePriceConversation conversation = new GetParkingZonePriceConversation();
        conversation.getParameters().setVehicleId(session.vehicle.getVehicleId());
        conversation.getParameters().setInternalZonecode(session.zone.getInternalZoneCode());
        conversation.getParameters().setTimeBlockUnit("Minutes");
        conversation.getParameters().setTimeBlockQuantity(minutes);
        conversation.getParameters().setSelectedBillingMethodId(selectedBillingMethodId);
        if (allDiscounts != null && !allDiscounts.equalsIgnoreCase("")) {
            conversation.getParameters().setSelectedDiscounts(allDiscounts);
            allDiscounts = "";
        } else if (selectedDiscounts != null && !selectedDiscounts.equalsIgnoreCase("")) {
            conversation.getParameters().setSelectedDiscounts(selectedDiscounts);
        } else {
            conversation.getParameters().setSelectedDiscounts(getString(R.string.active_session_page_no_promocodes_text));
        }
        if (extendParkingAction != null) {
            conversation.getParameters().setParkingActionId(extendParkingAction.getId());
        }
        if (minutes <= 0) {
            String title = getString(R.string.start_duration_parking_error_dialog_title);
            String message = getString(R.string.start_duration_parking_error_dialog_message);
            OKDialog.show(this, "error_dialog", title, message);
        } else {
            apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
        }
    }

    // Any result for REQUEST_CODE_PAYMENT, whatever its resultCode, reloads the zone and then
    // reprices session.totalMinutes through the two-argument overload, so the price and the next
    // step use the reloaded zone.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PAYMENT) {
            AndroidRestHandler<GetParkingZoneConversation> handler = new AndroidRestHandler<GetParkingZoneConversation>() {
                @Override
                public void onSuccess() {
                    if (getSession(ParkingSession.class) != null) {
                        ParkingSession session = getSession(ParkingSession.class);

                        ArrayList<Zone> conversationZones = getConversation().getZones();
                        Zone zone = conversationZones.get(0);
                        session.zone = zone;

                        ParkingSession parkingSession = getSession(ParkingSession.class);
                        parkingSession.zone = zone;

                        checkPriceAndShowConfirmation(session.totalMinutes, parkingSession);
                    }
                }
            };
            ParkingSession session = getSession(ParkingSession.class);
            // Nothing is requested if the ParkingSession no longer exists.
            if (session != null) {
                GetParkingZoneConversation conversation = new GetParkingZoneConversation();
                conversation.setInternalZoneCode(session.zone.getInternalZoneCode());
                conversation.getParameters().setInternalZoneCode(session.zone.getInternalZoneCode());
                if (session.vehicle != null) {
                    conversation.getParameters().setVehicleId(session.vehicle.getVehicleId());
                }
                apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
            }
        }
    }

    // Two-step start: a verification call with a fresh token, then, only if it succeeds, the
    // create call, whose verification parameters repeat that token. A failed verification shows an
    // error dialog and creates nothing.
    private void startParkingSession() {
        token = UUID.randomUUID().toString().replaceAll("-", "");
        L.msg("StartDuration Token generated");
        AndroidRestHandler<PostVerificationConversation> verificationHandler = new AndroidRestHandler<PostVerificationConversation>() {
            @Override
            public void onSuccess() {

                AndroidRestHandler<PostParkingActiveConversation> handler = new AndroidRestHandler<PostParkingActiveConversation>() {

                    @Override
                    public void onSuccess() {
                        // After creation, the zone is saved as recently parked, the ParkingSession
                        // ends and MainTabContainer is brought forward with CLEAR_TOP on page
                        // index 1.
                        ParkingSession session = getSession(ParkingSession.class);

                        UserSettings userSettings = getUserSettings();
                        userSettings.addRecentlyParkedZone(session);
                        saveUserSettings(userSettings);

                        userSettings = getUserSettings();
                        finishSession(ParkingSession.class);
                        Intent intent = new Intent(StartDurationActivity.this, MainTabContainer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TAG_REQUESTED_PAGE_INDEX", 1);
                        startActivity(intent);
                    }
                };

                PostParkingActiveConversation conversation = new PostParkingActiveConversation();

                ParkingSession session = getSession(ParkingSession.class);
                PostParkingActiveConversation.Verification verificationParameters = new PostParkingActiveConversation.Verification();
                verificationParameters.setLpn(session.vehicle.getVrn());
                verificationParameters.setZonecode(session.zone.getInternalZoneCode());
                // isExtension false marks a new parking; extendParkingSession sends true.
                verificationParameters.setIsExtension(false);
                verificationParameters.setToken(token);
                verificationParameters.setParkingActionId(conversation.getParkingActionId());
                conversation.getParameters().setVerificationParameters(verificationParameters);
                conversation.getParameters().setVehicleId(session.vehicle.getVehicleId());
                conversation.getParameters().setDurationInMinutes(session.totalMinutes);
                conversation.getParameters().setInternalZoneCode(session.zone.getInternalZoneCode());
    /*set the selected billing code*/
                conversation.getParameters().setSelectedBillingMethodId(selectedBillingMethodId);

                // Only selectedDiscounts is sent here, never allDiscounts; an empty value falls
                // back to the no-promocodes string.
                if (selectedDiscounts != null && !selectedDiscounts.equalsIgnoreCase("")) {
                    conversation.getParameters().setSelectedDiscounts(selectedDiscounts);
                } else {
                    conversation.getParameters().setSelectedDiscounts(getString(R.string.active_session_page_no_promocodes_text));
                }

                // Push token and device are added only when the registration id is non-empty.
                if (getAppSettings().getGcmRegistrationId() != null && getAppSettings().getGcmRegistrationId().length() > 0) {
                    conversation.getParameters().setPushToken(getAppSettings().getGcmRegistrationId());
                    conversation.getParameters().setDevice(Configuration.getInstance().getPushTokenDevice());
                }
                // The space number is optional and sent only when non-empty.
                if (session.spaceNumber != null && session.spaceNumber.length() > 0) {
                    conversation.getParameters().setSpaceNumber(session.spaceNumber);
                }

                apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

            }

            @Override
            public void onFailure() {

                String title = getString(R.string.start_duration_parking_verification_error_dialog_title);
                String message = getString(R.string.start_duration_parking_verification_error_dialog_message);
                OKDialog.show(StartDurationActivity.this, "error_dialog", title, message);
            }
        };
        PostVerificationConversation verificationConversation = new PostVerificationConversation();
        verificationConversation.getParameters().setVerificationToken(token);
        apiCall(verificationConversation, verificationHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    // Uses the same verification chain as startParkingSession, but updates the existing action
    // through PutParkingActiveConversation and returns to the caller instead of opening the tabs.
    private void extendParkingSession() {
        token = UUID.randomUUID().toString().replaceAll("-", "");
        L.msg("StartDuration Token generated");
        AndroidRestHandler<PostVerificationConversation> verificationHandler = new AndroidRestHandler<PostVerificationConversation>() {
            @Override
            public void onSuccess() {
                AndroidRestHandler<PutParkingActiveConversation> handler = new AndroidRestHandler<PutParkingActiveConversation>() {

                    @Override
                    public void onSuccess() {
                        // On success the session ends, the caller receives RESULT_OK with the old
                        // and new parking action ids, and the screen closes.
                        finishSession(ParkingSession.class);
                        if (extendParkingAction != null) {
                            Intent intent = new Intent();
                            intent.putExtra(SessionsTab.EXTENDED_PARKING_ACTION_ID, extendParkingAction.getId());
                            intent.putExtra(SessionsTab.NEW_PARKING_ACTION_ID, getConversation().getParkingActionId());
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                };

                PutParkingActiveConversation conversation = new PutParkingActiveConversation();

                ParkingSession session = getSession(ParkingSession.class);
                PostParkingActiveConversation.Verification verificationParameters = new PostParkingActiveConversation.Verification();
                verificationParameters.setLpn(session.vehicle.getVrn());
                verificationParameters.setZonecode(session.zone.getInternalZoneCode());
                verificationParameters.setIsExtension(true);
                verificationParameters.setToken(token);
                verificationParameters.setParkingActionId(conversation.getParkingActionId());
                conversation.getParameters().setVerificationParameters(verificationParameters);
                conversation.getParameters().setVehicleId(session.vehicle.getVehicleId());
                conversation.getParameters().setDurationInMinutes(session.totalMinutes);

                conversation.getParameters().setDurationInMinutes(session.totalMinutes);
                conversation.getParameters().setInternalZoneCode(session.zone.getInternalZoneCode());
    /*set the selected billing code*/
                conversation.getParameters().setSelectedBillingMethodId(selectedBillingMethodId);

                if (selectedDiscounts != null && !selectedDiscounts.equalsIgnoreCase("")) {
                    conversation.getParameters().setSelectedDiscounts(selectedDiscounts);
                } else {
                    conversation.getParameters().setSelectedDiscounts(getString(R.string.active_session_page_no_promocodes_text));
                }

                if (getAppSettings().getGcmRegistrationId() != null && getAppSettings().getGcmRegistrationId().length() > 0) {
                    conversation.getParameters().setPushToken(getAppSettings().getGcmRegistrationId());
                    conversation.getParameters().setDevice(Configuration.getInstance().getPushTokenDevice());
                }
                if (session.spaceNumber != null && session.spaceNumber.length() > 0) {
                    conversation.getParameters().setSpaceNumber(session.spaceNumber);
                }

                // The target action id is read from extendParkingAction, so this path needs extend
                // mode to be active.
                conversation.setParkingActionIdParameter(extendParkingAction.getId());
                apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
            }

            @Override
            public void onFailure() {

                String title = getString(R.string.start_duration_parking_verification_error_dialog_title);
                String message = getString(R.string.start_duration_parking_verification_error_dialog_message);
                OKDialog.show(StartDurationActivity.this, "error_dialog", title, message);
            }
        };

        PostVerificationConversation verificationConversation = new PostVerificationConversation();
        verificationConversation.getParameters().setVerificationToken(token);
        apiCall(verificationConversation, verificationHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    // Converts a predefined block to minutes using its unit code; an unknown code treats the
    // quantity as minutes. Examples: quantity 2 with code 1 gives 120, and quantity 1 with code 2
    // gives 1440.
    private int calculateMinutesForPredefined(TimeBlock block) {
        int minutes;

        switch (block.getTimeBlockUnitCode()) {
            case 0: //Minutes
                minutes = block.getQuantity();
                break;
            case 1: //Hours
                minutes = block.getQuantity() * 60;
                break;
            case 2: //Days
                minutes = block.getQuantity() * 60 * 24;
                break;
            default:
                minutes = block.getQuantity();
                break;
        }

        return minutes;
    }
}
