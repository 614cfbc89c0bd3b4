/*
 * Shows the user's active parking sessions in a swipeable pager, loads them from the REST API, and
 * lets the user stop, extend or attach promo codes to a session. onResume registers the alarm
 * callback and the stop-dialog listener, then on the next pre-draw calls obtainParkingActions. Its
 * success handler stores the list in the shared state object and, 100 ms later, calls
 * updateControls. updateControls drops expired sessions, schedules reminder alarms, caches applied
 * discounts, rebuilds the adapter, scrolls to the selected session and starts a 200 ms timer loop.
 * Stopping runs onStop, then onStopConfirmed, a delete call, alarm cancellation and finally a
 * summary view that replaces the pager.
 */
package us.mitavik.android.ui.screens.tabs;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.broadcastreceivers.GCMBroadcastReceiver;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.config.UserSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.tools.DateTools;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.ActiveSessionsPage;
import us.mitavik.android.ui.controls.ActiveSessionsTimer;
import us.mitavik.android.ui.controls.AlarmReceiverCallback;
import us.mitavik.android.ui.controls.DotView;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.adapters.ParkingSessionPagerAdapter;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.dialogs.StopConfirmDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseTab;
import us.mitavik.android.ui.screens.general.AmanoActivity;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.android.ui.screens.help.HelpMenuActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryDetailsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.NotificationSession;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.DeleteParkingActionConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.GetParkingActionListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.PostParkingActiveConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.history.GetParkingActionHistoryConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zone.GetParkingZoneConversation;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.api.rest.data.ParkingZonePriceResponse;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Implements StopExtendListener so that pages built by ParkingSessionPagerAdapter report stop,
 * extend, ready-to-leave and promo-code presses back to this tab, which owns every REST call and
 * alarm change.
 */
public class SessionsTab extends BaseTab implements ActiveSessionsPage.StopExtendListener
{
	/**
	 * Extra keys read from the extend flow's result intent: the old id and the new parking action
	 * id, used to move a stored alarm entry from the first id to the second.
	 */
	public static String EXTENDED_PARKING_ACTION_ID = "EXTENDED_PARKING_ACTION_ID";
	public static String NEW_PARKING_ACTION_ID = "NEW_PARKING_ACTION_ID";

	/**
	 * Analytics tracker taken from the application in onCreateView; each button handler sends an
	 * event hit, flushes local hits, then sends a screen view.
	 */
	private Tracker mTracker;
	public ParkingZonePriceResponse pzr;

	private ViewPager viewPager = null;
	private LinearLayout multipleSessionsContainerLinearLayout = null;
	private LinearLayout contentContainerLinearLayout = null;
	private LinearLayout loadingContainerLinearLayout = null;
	private LinearLayout noSessionsContainerLinearLayout = null;
	private LoadingView loadingView = null;
	private DotView multipleSessionsDotView = null;
	private Button showLastSessionButton = null;
	private Button startNewSessionButton = null;
	private Button helpSessionButton = null;

	/**
	 * postAnimationUpdateHandler carries the delayed call made after an expired animation, and
	 * timerHandler carries the 200 ms ticks; onPause clears both so no callback runs after the tab
	 * leaves the screen.
	 */
	private Handler postAnimationUpdateHandler = new Handler();
	private Handler timerHandler = new Handler();
	/**
	 * Private "MyPrefs" file; updateControls reads and clears its "flagValue" entry. Discounts and
	 * feedback counters live in the default preferences instead.
	 */
	SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Keys into the default SharedPreferences that showFeedbackDialog reads, and partly writes, to
	 * decide when to ask for feedback.
	 */
	public static String LastFeedbackCount = "Last_Feedback_Count";
	public static String FeedbackTakenDate = "Feedback_Taken_Date";
	public static String isFeedbackTaken = "Feedback_Taken";
	public static String firstTimeUser = "ParkingTab_FirstTimeUser";
	private static String SESSION_PRICE_DETAILS = "SESSION_PRICE_DETAILS";

	private static String PROMO_CODE_FROM_ACTIVE_SESSION = "PROMO_CODE_FROM_ACTIVE_SESSION";
	private static String PROMO_CODE_FROM_START_STOP_SESSION = "PROMO_CODE_FROM_START_STOP_SESSION";
	/**
	 * Comma-separated discount codes for the session being stopped, loaded from default
	 * preferences under that session's id. When null or empty, onStopConfirmed sends the localized
	 * "no promocodes" text instead.
	 */
	private String selectedDiscounts = null;
	private static String PROMO_CODE_FROM_START_SESSION = "PROMO_CODE_FROM_START_SESSION";

	// If this value = -1 then the stop dialog will not appear until one stop button is pressed
	private int selectedParkingActionIdForStopSession = -1;
	/**
	 * Set by onPromocodeButtonClicked and cleared in onActivityResult; it makes a
	 * REQUEST_CODE_ADD_PROMOCODE result reload the sessions instead of showing the stop
	 * confirmation dialog.
	 */
	private boolean isFromPromocodeButtonClick = false;
	private static final int REQUEST_CODE_ADD_PROMOCODE = 105;

	/**
	 * Replaced in onCreateView and read back from instanceState on each pre-draw refresh, so the
	 * base class and this tab always refer to the same list and selection.
	 */
	private SessionsTabInstanceState data = null;

	/**
	 * Gates onTimerUpdate: once false, the next tick returns at once and no further tick is
	 * posted.
	 */
	private boolean timerRunning = false;
	/**
	 * Static flag, true only between onResume and onPause of any instance.
	 */
	public static boolean isSessionTabIsInFront = false;

	private static final String ROADSIDE_ASSISTANCE_PHONE_NUMBER = "5550100199";
	/**
	 * Static, so once set, showFeedbackDialog does nothing more for the rest of the process.
	 */
	public static boolean isFeedbackShown = false;
	private static int REQUEST_EXTEND_PARKING_SESSION = 106;
	private static String PARKING_ACTION_ID = "PARKING_ACTION_ID";

	/**
	 * Class used for saving the state of the tab.
	 */
	public static class SessionsTabInstanceState extends InstanceState
	{
		/**
		 * List of <code>ParkingAction</code> that contains data from obtain
		 * sessions actions
		 */
		public ArrayList<ParkingAction> parkingActions = null;

		/**
		 * ID of the selected active session. Value -1 means none.
		 */
		public int selectedParkingActionId = -1;
	}

	/**
	 * Default constructor
	 */
	public SessionsTab()
	{
		// No setup here; views and state are created in onCreateView because they depend on the
		// inflated layout.
		super();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The application class must be a BaseApplication, since it supplies the shared analytics
		// tracker.
		BaseApplication application = (BaseApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.send(new
				HitBuilders.ScreenViewBuilder()
						.build());

		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tab_sessions, container, false);
		// Opens the private preferences file once per view creation; updateControls reads from it
		// later.
		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		// Get references
		viewPager = (ViewPager) layout.findViewById(R.id.tab_sessions_viewpager);
		multipleSessionsContainerLinearLayout = (LinearLayout) layout
				.findViewById(R.id.tab_sessions_multiple_sessions_container_linearlayout);
		contentContainerLinearLayout = (LinearLayout) layout.findViewById(R.id.tab_sessions_content_container_linearlayout);
		loadingContainerLinearLayout = (LinearLayout) layout.findViewById(R.id.tab_sessions_loading_container_linearlayout);
		noSessionsContainerLinearLayout = (LinearLayout) layout.findViewById(R.id.tab_sessions_no_parking_sessions_container_linearlayout);
		loadingView = (LoadingView) layout.findViewById(R.id.tab_sessions_loading_view);
		multipleSessionsDotView = (DotView) layout.findViewById(R.id.tab_sessions_multiple_sessions_dotview);
		helpSessionButton = (Button) layout.findViewById(R.id.tab_sessions_help_button);
		showLastSessionButton = (Button) layout.findViewById(R.id.tab_sessions_last_parking_session_button);
		startNewSessionButton = (Button) layout.findViewById(R.id.tab_sessions_new_parking_session_button);

		// Instance state
		data = new SessionsTabInstanceState();
		// Hands the fresh state object to the base class; the pre-draw listener in onResume reads
		// it back through instanceState.
		instanceState = data;
		// When loading fails the LoadingView shows an error, and its retry runs the same fetch
		// again.
		loadingView.setRetryRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				obtainParkingActions();
			}
		});

		showLastSessionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				mTracker.send(new
						HitBuilders.EventBuilder()
						.setCategory("Button Click")
						.setAction("Show last Session")
						.build());

				// Forces queued analytics hits to be dispatched now rather than at the next
				// scheduled dispatch.
				GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
				mTracker.send(new
						HitBuilders.ScreenViewBuilder()
						.build());
				onShowLastSessionButton();
			}
		});

		// Listener keyed by dialog tag: the OK button opens the dialer with a tel: URI built from
		// the constant number, and any button dismisses the dialog.
		new BaseDialog.OnButtonListener(getTabContainer(), "roadside_assistance_confirm_dialog")
		{
			@Override
			public void onButton(Enum button)
			{
				if (button == ConfirmDialog.ConfirmDialogButtons.OK)
				{
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ROADSIDE_ASSISTANCE_PHONE_NUMBER));
					getTabContainer().startActivityPure(intent);
				}
				getDialog().dismiss();
			}
		};

		helpSessionButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Builds the help dialog from a shared layout, hides the tutorial button and the
				// second text, and points the help button at HelpMenuActivity.
				final Dialog dialog1 = new Dialog(getTabContainer());
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.help_dialog);
				TextView tv = (TextView) dialog1.findViewById(
						R.id.dialog_help_instructions_textview);
				tv.setText(R.string.help_dialog_text_session_tab);
				Button showTutorialButton = (Button) dialog1
						.findViewById(R.id.dialog_show_tutorial_button);
				showTutorialButton.setVisibility(View.GONE);

				TextView tv2 = (TextView) dialog1
						.findViewById(R.id.dialog_help_instructions_textview2);
				tv2.setVisibility(View.GONE);

				Button cancelButton = (Button) dialog1
						.findViewById(R.id.dialog_help_cancel_button);
				cancelButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog1.dismiss();

					}
				});
				Button show_helpbutton = (Button) dialog1
						.findViewById(R.id.dialog_show_help_button);
				show_helpbutton.setText(R.string.tab_session_park_mobile_help_dialog_button);
				show_helpbutton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent i = new Intent(getTabContainer(), HelpMenuActivity.class);
						startActivity(i);
					}
				});
				dialog1.show();
			}
		});

		startNewSessionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mTracker.send(new
						HitBuilders.EventBuilder()
						.setCategory("Button Click")
						.setAction("Start New Session")
						.build());

				GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
				mTracker.send(new
						HitBuilders.ScreenViewBuilder()
						.build());
				onStartNewSessionButton();
			}
		});

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The base class runs first so the tab container is attached before the session count
		// badge is updated.
		super.onActivityCreated(savedInstanceState);

		// Initializing
		((MainTabContainer) getTabContainer()).showActiveSessionCount();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// Both receivers report alarms through the same callback, so a reminder that fires while
		// this tab is visible reloads the list and selects that session.
		isSessionTabIsInFront = true;

		GCMBroadcastReceiver.setAlarmReceiverCallback(alarmReceiverCallback);
		ActiveSessionsPage.setAlarmReceiverCallback(alarmReceiverCallback);

		// Remove the ParkingSession if one is still present
		if (getTabContainer().getSession(ParkingSession.class) != null)
		{
			// onStop and onPromocodeButtonClicked create a ParkingSession on demand; resuming
			// discards any left over so it does not carry into a new flow.
			getTabContainer().abortSession(ParkingSession.class);
		}

		((MainTabContainer) getTabContainer()).showActiveSessionCount();

		// Listener for the "stop_confirm_dialog" tag: Yes stops the action held by the dialog, and
		// any button logs analytics and dismisses it. In this class the dialog is shown only from
		// onActivityResult.
		new BaseDialog.OnButtonListener(getTabContainer(), "stop_confirm_dialog")
		{
			@Override
			public void onButton(Enum button)
			{
				mTracker.send(new
						HitBuilders.EventBuilder()
						.setCategory("Button Click")
						.setAction("Stop Session")
						.build());

				GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
				mTracker.send(new
						HitBuilders.ScreenViewBuilder()
						.build());
				if (button == StopConfirmDialog.StopConfirmDialogButtons.Yes)
					onStopConfirmed(((StopConfirmDialog) getDialog()).getParkingAction());

				getDialog().dismiss();
			}
		};

		// Refresh
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				data = (SessionsTabInstanceState) instanceState;
				obtainParkingActions();
				viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		};
		// onPause and showParkingSummary detach the pager. On a later resume its parent is null,
		// so it gets an empty adapter and is re-added to the content container before the listener
		// is attached.
		if (viewPager.getParent() != null)
		{
			viewPager.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
			viewPager.postInvalidate();
		}
		else
		{
			viewPager.setAdapter(new ParkingSessionPagerAdapter(getTabContainer(), new ArrayList<ParkingAction>()));
			contentContainerLinearLayout.addView(viewPager);
			viewPager.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
			viewPager.postInvalidate();
		}
	}

	@Override
	public void onPause()
	{
		L.spam("Stopping timer and removing callbacks.");
		isSessionTabIsInFront = false;
		timerRunning = false;
		postAnimationUpdateHandler.removeCallbacksAndMessages(null);
		timerHandler.removeCallbacksAndMessages(null);

		// Casts each child to ActiveSessionsPage, so the adapter must create only such pages.
		// Stopping their animations before unparenting keeps them from running while detached.
		int count = viewPager.getChildCount();
		for (int i = 0; i < count; ++i)
			((ActiveSessionsPage) viewPager.getChildAt(i)).stopAnimations();
		getTabContainer().unparent(viewPager);

		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Promo-code result: saves the current discounts under the selected session's id. A
		// stop-button origin then shows the stop dialog with those discounts; a promo-button
		// origin blocks for 2000 ms and then reloads the list.
		if (requestCode == REQUEST_CODE_ADD_PROMOCODE)
		{
			if (this.data.parkingActions != null)
			{
				for (ParkingAction pa : this.data.parkingActions)
				{
					// Find the selected session and show the stop dialog
					if (pa.getId() == selectedParkingActionIdForStopSession && getTabContainer() != null)
					{
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(
										getTabContainer());
						if (prefs != null)
						{
							try
							{
								SharedPreferences.Editor editor = prefs
										.edit();
								editor.putString(
										String.valueOf(selectedParkingActionIdForStopSession),
										selectedDiscounts);
								editor.commit();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						if (!isFromPromocodeButtonClick)
						{
							StopConfirmDialog.show(getTabContainer(), "stop_confirm_dialog", pa, selectedDiscounts);

						}

						break;
					}
				}
			}

			if (isFromPromocodeButtonClick)
			{
				isFromPromocodeButtonClick = false;

				try
				{
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				obtainParkingActions();
			}
		}
		else if (requestCode == REQUEST_EXTEND_PARKING_SESSION)
		{
			if (data != null)
			{
				int parkingActionId = data.getIntExtra(EXTENDED_PARKING_ACTION_ID, 0);
				int newParkingActionId = data.getIntExtra(NEW_PARKING_ACTION_ID, 0);

				if (parkingActionId != 0)
				{
					Map<String, Object[]> Alarms = AppSettings.getAlarmsRemindersForSessions(getTabContainer());
					Object[] objects;

					if (Alarms.get(String.valueOf(parkingActionId)) != null)
					{
						objects = (Object[]) Alarms.get(String.valueOf(parkingActionId));

						Intent alarmIntent = new Intent(getTabContainer(), GCMBroadcastReceiver.class);

						alarmIntent.putExtra("ParkingActionId", String.valueOf(parkingActionId));
						alarmIntent.putExtra("Action", "ActiveSessions");
						alarmIntent.putExtra("SessionIdAlarm", String.valueOf(parkingActionId));

						AlarmManager manager = (AlarmManager) getTabContainer().getSystemService(Context.ALARM_SERVICE);

						// The request code is the old parking action id and the component is the
						// same receiver, matching the PendingIntent created in
						// scheduleAlarmForParkingSessions, so cancel removes that alarm. Extras do
						// not take part in matching.
						PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getTabContainer(), parkingActionId,
								alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

						manager.cancel(alarmPendingIntent);
						alarmPendingIntent.cancel();

						Alarms.remove(String.valueOf(parkingActionId));
						Alarms.put(String.valueOf(newParkingActionId), objects);
						AppSettings.updateAlarmWithSessionId(getTabContainer(), Alarms);
					}
				}
			}
		}
		else
		{
			// Results for any other request code make the container refresh the whole activity.
			getTabContainer().refreshActivity();
		}
	}

	/**
	 * Event that taking place on press 'ShowLastSessionButton'
	 */
	private void onShowLastSessionButton()
	{
		// Form handler
		AndroidRestHandler handler = new AndroidRestHandler<GetParkingActionHistoryConversation>()
		{
			// Loads page 0 of the history. An empty page shows a dialog; otherwise the first entry
			// is serialized to JSON and opened in ParkingHistoryDetailsActivity.
			public void onSuccess()
			{
				// Determine the number of history parking actions returned and
				// keep only the last
				if (getConversation().getParkingActions().size() < 1)
				{
					OKDialog.show(getActivity(),
							"no_previous_sessions_ok_dialog",
							getStringSafe(R.string.tab_sessions_no_previous_sessions_ok_dialog_message));
				}
				else
				{
					ParkingAction pa = getConversation().getParkingActions().get(0);
					Intent intent = new Intent(getActivity(), ParkingHistoryDetailsActivity.class);
					intent.putExtra("TAG_PARKINGACTION", Pancake.make(JsonSerializer.class).serialize(pa));
					startActivity(intent);
				}
			}
		};
		// Prepare conversation
		GetParkingActionHistoryConversation c = new GetParkingActionHistoryConversation();
		// Page 0 is the first page of history; only its first entry is ever used.
		c.setRequestedPage(0);
		// Launch api call
		apiCall(c, handler);
	}

	/**
	 * Event that taking place on press 'StartNewSessionButton'
	 */
	private void onStartNewSessionButton()
	{
		// Jump to first tab
		getTabContainer().switchTab(0);
	}

	/**
	 * One tick updates every laid-out page's timer and reposts itself every 200 ms. When a timer
	 * shows expired, the tick plays that page's expired animation, stops ticking and disables
	 * swiping. One second after the animation ends, onExpiredAnimationFinished refreshes the list.
	 */
	private void onTimerUpdate()
	{
		// Don't do anything if the timer has stopped
		if (!timerRunning) return;

		if (viewPager != null)
		{

			int count = viewPager.getChildCount();
			for (int i = 0; i < count; ++i)
			{
				ActiveSessionsPage page = (ActiveSessionsPage) viewPager.getChildAt(i);
				ActiveSessionsTimer timer = (ActiveSessionsTimer) page
						.findViewById(R.id.active_session_page_activesessionstimer);
				if (timer.isShowingExpired())
				{
					page.startExpiredAnimation(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							postAnimationUpdateHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									L.spam("Calling post animation handler!");
									onExpiredAnimationFinished();
								}
							}, 1000);
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{
						}
					});
					// Stopping here keeps later ticks from restarting the animation.
					// updateControls turns ticking back on once the expired session has been
					// removed.
					timerRunning = false;
					viewPager.setEnabled(false);
					// Leaves the loop, so pages after the expired one are not updated on this
					// tick.
					break;
				}
				timer.updateControl();
			}
		}

		// Checked again because the loop above may have cleared the flag.
		if (timerRunning)
			timerHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					onTimerUpdate();
				}
			}, 200);
	}

	/**
	 * Finds the child laid out for an adapter position by its expected left edge: padding plus
	 * position times (page width plus margin). With width 1080, no padding and margin 0, position
	 * 2 is at 2160. Returns null when that page is not currently laid out.
	 */
	private ActiveSessionsPage findPageAtPosition(int position)
	{
		int pageWidth = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
		int left = viewPager.getPaddingLeft() + position * (pageWidth + viewPager.getPageMargin());
		for (int i = 0; i < viewPager.getChildCount(); ++i)
			if (viewPager.getChildAt(i).getLeft() == left)
				return (ActiveSessionsPage) viewPager.getChildAt(i);
		return null;
	}

	private void onExpiredAnimationFinished()
	{
		// Runs after the expired animation. updateControls drops sessions whose stop time has
		// passed, rebuilds the adapter and restarts the timer.
		L.spam("Updating controls and re-enabling viewPager");


		// Update tab text and other controls
		((MainTabContainer) getTabContainer()).showActiveSessionCount();
		updateControls();
		viewPager.setEnabled(true);
	}


	/**
	 * Fetches the active sessions with the communicator's own loading indicator off (NeverShow);
	 * the tab's LoadingView covers the wait instead. Success replaces the whole list in the shared
	 * state and posts updateControls 100 ms later. Failure shows the LoadingView error, whose
	 * retry calls this method again.
	 */
	private void obtainParkingActions()
	{
		show(loadingContainerLinearLayout);
		loadingView.show();
		// Form handler
		@SuppressWarnings({"rawtypes", "unchecked"})
		AndroidRestHandler handler = new AndroidRestHandler<GetParkingActionListConversation>()
		{
			@Override
			public void onSuccess()
			{
				data.parkingActions = getConversation().getParkingActions();
				loadingView.hide();
				hide(loadingContainerLinearLayout);
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						updateControls();
					}
				}, 100);


				int count = data.parkingActions.size();
			}

			@Override
			public void onFailure()
			{
				super.onFailure();
				loadingView.showError();
			}
		};
		// Perform call
		apiCall(new GetParkingActionListConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);

	}

	@SuppressLint("SimpleDateFormat")
	public void showFeedbackDialog()
	{
		// Asks the tab container for feedback 2 s later when the stored date is more than 30 days
		// old. It also asks when the user is not first-time, the counter is a multiple of 5 and
		// the stored answer is "No" or "Later". The counter cycles 1 to 5: a stored 4 becomes 5,
		// and 5 increments to 6, which wraps to 1.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(
						getTabContainer());
		boolean isFirstTime = prefs.getBoolean(firstTimeUser, true);
		String isFeedbackTakenString = prefs.getString(isFeedbackTaken, "No");
		String lastDate = prefs.getString(FeedbackTakenDate, null);
		int lastFeedBackCount = prefs.getInt(LastFeedbackCount, 1);
		Date startDate = null;
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd");

		if (lastDate != null && lastDate.length() > 0)
		{
			try
			{
				startDate = format.parse(lastDate);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}

		Date todayDate = new Date();
		int daysOld = 0;

		// Formatting today as yyyy-MM-dd and parsing it back truncates it to local midnight, so
		// the division counts whole calendar days. A gap of 31 × 86,400,000 ms yields 31.
		String date = format.format(todayDate);
		try
		{
			todayDate = format.parse(date);
		}
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}
		if (startDate != null && todayDate != null)
			daysOld = (int) ((todayDate.getTime() - startDate.getTime()) /
					(24 * 60 * 60 * 1000));

		// Runs once per process. The counter is incremented and saved whether or not feedback was
		// requested.
		if (!isFeedbackShown)
		{
			Log.d("MainTabContainer", "Last feeback Count " + lastFeedBackCount);
			Log.d("MainTabContainer", "Today Date " + date);
			Log.d("MainTabContainer", "Last Date " + lastDate);

			if (daysOld > 30 || (!isFirstTime && (lastFeedBackCount %
					5 == 0 && (isFeedbackTakenString.equalsIgnoreCase("No") || isFeedbackTakenString.equalsIgnoreCase("Later")))))
			{
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						getTabContainer().getUserFeedback();
					}
				}, 2000);
			}

			SharedPreferences.Editor editor = prefs.edit();
			lastFeedBackCount++;
			if (lastFeedBackCount == 6)
				lastFeedBackCount = 1;
			editor.putInt(LastFeedbackCount,
					lastFeedBackCount);
			editor.commit();
			isFeedbackShown = true;
		}
	}

	private void updateControls()
	{
		// getTime on a Calendar gives the current instant whatever its zone, so this is compared
		// directly with each session's UTC stop time in milliseconds.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Date nowDateTime = calendar.getTime();

		// Remove expired parking actions
		if (data.parkingActions != null)
		{
			if (data.parkingActions.size() > 0)
			{
				Map<String, Object[]> Alarms = AppSettings.getAlarmsRemindersForSessions(
						getActivity());
				// Removes sessions whose stop time has passed. Decrementing i after each removal
				// keeps the next element from being skipped, and removing the selected session
				// resets the selection to -1.
				for (int i = 0; i < data.parkingActions.size(); i++)
					if (data.parkingActions.get(i).getStopUTCDate().getTime() < nowDateTime.getTime())
					{
						if (data.selectedParkingActionId == data.parkingActions.get(i).getId())
							data.selectedParkingActionId = -1;
						data.parkingActions.remove(i);
						i--;
					}
				// Schedules a reminder for each remaining session that has no stored alarm entry,
				// or whose entry's second element, the alarm-on flag, reads "true". Entries stored
				// with false are left alone.
				for (int i = 0; i < data.parkingActions.size(); i++)
				{
					if (Alarms.get(String.valueOf(data.parkingActions.get(i).getId())) == null)
					{
						scheduleAlarmForParkingSessions(i, Alarms);
					}
					else if (Alarms.get(String.valueOf(data.parkingActions.get(i).getId())) !=
							null && Boolean.valueOf(Alarms.get(String.valueOf(data.parkingActions.get
							(i).getId()))[1].toString()))
					{
						scheduleAlarmForParkingSessions(i, Alarms);
					}
				}
			}
			// An empty list from the server clears every stored alarm and shows the empty-state
			// layout instead of the pager.
			if (data.parkingActions.size() == 0)
			{
				AppSettings.deleteAllAlarms(getTabContainer());
				show(noSessionsContainerLinearLayout);
				hide(contentContainerLinearLayout);
			}
			else
			{
				hide(noSessionsContainerLinearLayout);
				show(contentContainerLinearLayout);
				for (int i = 0; i < data.parkingActions.size(); i++)
				{
					// Runs only while no discounts are pending for a stop. For each session with
					// no stored value, it joins the price detail's applied discounts with commas,
					// so ["A","B"] becomes "A,B". The result is stored under the session id, where
					// onStop and onPromocodeButtonClicked read it.
					if ((selectedDiscounts == null
							|| selectedDiscounts.equalsIgnoreCase("")) && getTabContainer() != null)
					{
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getTabContainer());
						if (prefs != null)
						{
							try
							{
								SharedPreferences.Editor editor = prefs
										.edit();
								String value = prefs.getString(String.valueOf(data.parkingActions
										.get(i).getId()), null);
								if (value == null && data.parkingActions.get(i).getPriceDetail() != null)
								{
									if (data.parkingActions.get(i).getPriceDetail().getAppliedDiscounts() != null)
									{
										String discounts = "";
										for (int j = 0; j < data.parkingActions.get(i)
												.getPriceDetail().getAppliedDiscounts().size(); j++)
										{
											if (discounts != null && discounts
													.equalsIgnoreCase(""))
												discounts = data.parkingActions.get(i)
														.getPriceDetail()
														.getAppliedDiscounts().get(j);
											else
												discounts = discounts + "," + data.parkingActions
														.get(i).getPriceDetail()
														.getAppliedDiscounts()
														.get(j);
										}

										editor.putString(
												String.valueOf(data.parkingActions.get(i).getId()),
												discounts);
										editor.commit();
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}

			// Initializing of adapter
			ParkingSessionPagerAdapter adapter = new ParkingSessionPagerAdapter(getActivity(), data.parkingActions);
			adapter.setStopExtendListener(this);

			// Multiple sessions for portrait
			if (data.parkingActions.size() > 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// Page dots appear only in portrait and only with more than one session.
				show(multipleSessionsContainerLinearLayout);
				multipleSessionsDotView.setNumberOfDots(data.parkingActions.size());
				multipleSessionsDotView.setSelectedDotIndex(0);
			}
			else
				hide(multipleSessionsContainerLinearLayout);

			// Defining of viewPager
			viewPager.setPageMargin(0);
			viewPager.setAdapter(adapter);
			// On selection, stores the chosen session id and pushes its action into the page, if
			// that page is laid out. The dot index syncs only when scrolling settles.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{
				}

				@Override
				public void onPageSelected(int position)
				{
					data.selectedParkingActionId = data.parkingActions.get(position).getId();

					ActiveSessionsPage page = findPageAtPosition(position);
					if (page != null)
						page.setParkingAction(data.parkingActions.get(position));
				}

				@Override
				public void onPageScrollStateChanged(int state)
				{
					if (state == ViewPager.SCROLL_STATE_IDLE)
						multipleSessionsDotView.setSelectedDotIndex(viewPager.getCurrentItem());
				}
			});


			// Check if we was asked to autoscroll to some parking action by session
			if (getTabContainer().getSession(NotificationSession.class) != null)
			{
				data.selectedParkingActionId = getTabContainer().getSession(NotificationSession.class).parkingActionId;
				L.spam("Autoselecting parking action with id=" + data.selectedParkingActionId
						+ ", because NotificationSession asked for it. NotificationSession has been finished.");

				if (getTabContainer().getSession(NotificationSession.class)
						.alarmAlertText != null)
				{
					for (ParkingAction Action : data.parkingActions)
					{
						if (Action.getId() == data.selectedParkingActionId)
						{
							Calendar c = Calendar
									.getInstance(TimeZone
											.getTimeZone("UTC"));
							Date nowdatetime = c.getTime();
							long diffTime = Action
									.getStopUTCDate()
									.getTime()
									- nowdatetime.getTime();

							long diffTimeInMinutes = TimeUnit.MILLISECONDS
									.toMinutes(diffTime);
							String message = String
									.format(getTabContainer()
											.getResources()
											.getString(R.string.notification_alarm_reminder_text),
											diffTimeInMinutes,
											Action.getZone().getSignageCode()
													+ "("
													+ Action.getZone()
													.getLocationName() + ")");
							OKDialog.show(getTabContainer(), "AlarmAlert",
									getStringSafe(R.string.dialog_select_alarm_reminder_title_text), message);
						}
					}
				}

				getTabContainer().finishSession(NotificationSession.class);
			}
			// A pending stop or alarm selection takes priority over the pager's own selection.
			if (selectedParkingActionIdForStopSession != -1)
				data.selectedParkingActionId = selectedParkingActionIdForStopSession;

			// Auto scroll to some parking action id
			if (data.selectedParkingActionId > 0)
			{
				// Linear search for the selected id. Its index becomes the pager's current item
				// and, when dots are shown, the selected dot.
				int i = 0;
				for (ParkingAction pa : data.parkingActions)
				{
					if (pa.getId() == data.selectedParkingActionId)
					{
						adapter.notifyDataSetChanged();
						viewPager.setCurrentItem(i);
						if (data.parkingActions.size() > 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
							multipleSessionsDotView.setSelectedDotIndex(i);
						break;
					}
					i++;
				}
			}

			// Start timer ticks
			timerRunning = true;
			onTimerUpdate();

			// Shows the meter-integration note once, when no stop is flagged on
			// ActiveSessionsPage, the last start's integration value contains either marker, and
			// "flagValue" is true. The flag is cleared before the dialog shows, so later refreshes
			// skip it.
			if (!ActiveSessionsPage.isStopVal && PostParkingActiveConversation.meterIntegrationvalue != null
					&& (PostParkingActiveConversation.meterIntegrationvalue.contains("NoIntegration")
					|| PostParkingActiveConversation.meterIntegrationvalue.contains("EnforcementOnly"))
					&& (sharedpreferences.contains("flagValue") ? sharedpreferences.getBoolean("flagValue", false) : false))
			{
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putBoolean("flagValue", false);
				editor.commit();
				OKDialog.show(getTabContainer(), "meter_integration_dialog",
						getStringSafe(R.string.meter_integration_note),
						getStringSafe(R.string.meter_integration_mesage));
			}
		}
		else
		{
			// A list that was never loaded shows the empty state and leaves stored alarms
			// untouched.
			show(noSessionsContainerLinearLayout);
			hide(contentContainerLinearLayout);
		}
	}

	@Override
	public void onExtend(ActiveSessionsPage activeSessionsPage, ParkingAction parkingAction)
	{
		mTracker.send(new
				HitBuilders.EventBuilder()
				.setCategory("Button Click")
				.setAction("Extend Session")
				.build());

		GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
		mTracker.send(new
				HitBuilders.ScreenViewBuilder()
				.build());
		// Passes the action as JSON to StartDurationActivity. The result comes back under
		// REQUEST_EXTEND_PARKING_SESSION and moves the alarm to the new id.
		Intent intent = new Intent(getTabContainer(), StartDurationActivity.class);
		intent.putExtra("TAG_EXTEND", Pancake.make(JsonSerializer.class).serialize(parkingAction));
		startActivityForResult(intent, REQUEST_EXTEND_PARKING_SESSION);
	}

	@Override
	public void onStop(ActiveSessionsPage page, ParkingAction pa)
	{
		// Remembered for the whole stop flow: onStopConfirmed uses it to cancel the alarm and
		// resets it to -1 on success.
		selectedParkingActionIdForStopSession = pa.getId();

		if (getTabContainer() != null)
		{
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(
							getTabContainer());
			if (prefs != null)
			{
				try
				{
					// Missing entries read as "", which onStopConfirmed replaces with the "no
					// promocodes" text.
					selectedDiscounts = prefs.getString(String.valueOf(selectedParkingActionIdForStopSession), "");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (getTabContainer().getSession(ParkingSession.class) ==
					null)
			{
				L.spam("SESSION WAS EMPTY, CREATING ONE!");
				getTabContainer().startSession(ParkingSession.class);
			}
		}

		// Stops directly, without the confirmation dialog.
		onStopConfirmed(pa);
	}

	@Override
	public void onReadyToLeave(ActiveSessionsPage page, ParkingAction action)
	{
		// Amano actions open AmanoActivity and EVal actions show an instructions dialog; other
		// action types do nothing.
		if (action.getActionType() == ParkingAction.ActionType.Amano)
		{
			// Start the amano activity
			Intent intent = new Intent(getTabContainer(), AmanoActivity.class);
			startActivity(intent);
		}
		else if (action.getActionType() == ParkingAction.ActionType.EVal)
		{
			OKDialog.show(getTabContainer(), "ready_to_leave_instructions_dialog",
					getStringSafe(R.string.tab_sessions_ready_to_leave_instructions_dialog_title),
					getStringSafe(R.string.tab_sessions_ready_to_leave_instructions_dialog_message));
		}

	}


	@Override
	public void onPromocodeButtonClicked(ParkingAction action)
	{
		// Records the session and sets the promo flag, so the REQUEST_CODE_ADD_PROMOCODE result
		// reloads the list instead of opening the stop dialog.
		selectedParkingActionIdForStopSession = action.getId();
		isFromPromocodeButtonClick = true;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getTabContainer());
		if (prefs != null)
		{
			try
			{
				selectedDiscounts = prefs.getString(String.valueOf(action.getId()), "");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (getTabContainer().getSession(ParkingSession.class) ==
				null)
		{
			L.spam("SESSION WAS EMPTY, CREATING ONE!");
			getTabContainer().startSession(ParkingSession.class);
		}

		AndroidRestHandler handler = new AndroidRestHandler<GetParkingZoneConversation>()
		{
			public void onSuccess()
			{
				// Stores the first zone returned for the session's internal zone code in the
				// ParkingSession created just above.
				getTabContainer().getSession(ParkingSession.class).zone =
						getConversation().getZones().get(0);
			}

			public void onFailure()
			{
				super.onFailure();
			}
		};
		// Perform call
		GetParkingZoneConversation c = new GetParkingZoneConversation();
		c.setInternalZoneCode(action.getZone().getInternalZoneCode());
		apiCall(c, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);


	}

	/**
	 * Sends the delete call with the session id and the selected discounts, or the localized "no
	 * promocodes" text when none are set. On success it cancels the reminder, using the same
	 * receiver and the id as request code, resets the stop selection, updates the count badge and
	 * shows the summary of the returned action.
	 */
	private void onStopConfirmed(ParkingAction pa)
	{
		// Send DeleteParkingAction

		// Form handler
		AndroidRestHandler handler = new
				AndroidRestHandler<DeleteParkingActionConversation>()
				{

					public void onSuccess()
					{

						Intent intent = new Intent(getTabContainer(), GCMBroadcastReceiver.class);
						intent.putExtra("ParkingActionId",
								String.valueOf(selectedParkingActionIdForStopSession));
						intent.putExtra("Action", "ActiveSessions");
						intent.putExtra("SessionIdAlarm",
								String.valueOf(selectedParkingActionIdForStopSession));

						AlarmManager manager = (AlarmManager) getTabContainer()
								.getSystemService(Context.ALARM_SERVICE);

						PendingIntent alarmPendingIntent = PendingIntent
								.getBroadcast(getTabContainer(),
										selectedParkingActionIdForStopSession, intent,
										PendingIntent.FLAG_CANCEL_CURRENT);

						manager.cancel(alarmPendingIntent);
						alarmPendingIntent.cancel();
						selectedParkingActionIdForStopSession = -1;
						((MainTabContainer) getTabContainer())
								.showActiveSessionCount();

						showParkingSummary(getConversation().getParkingAction());

					}
				};

		// Prepare conversation
		DeleteParkingActionConversation c = new DeleteParkingActionConversation();
		c.setParkingActionId("" + pa.getId());
		if (selectedDiscounts == null
				|| selectedDiscounts.equalsIgnoreCase(""))
			c.setSelectedDiscounts(getTabContainer().getResources().getString(R.string.active_session_page_no_promocodes_text));
		else
			c.setSelectedDiscounts(selectedDiscounts);
		apiCall(c, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	private void showParkingSummary(ParkingAction parkingAction)
	{
		// Inflated without a parent and then placed into the content container, replacing the
		// pager. Because the pager loses its parent, the next onResume re-adds it.
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup parkingEnded = (ViewGroup) inflater.inflate(
				R.layout.parking_ended_tab, null, false);
		TextView parkingSessionTotalDuration = (TextView) parkingEnded
				.findViewById(R.id.parking_total_duration);
		TextView parkingZoneNumber = (TextView) parkingEnded
				.findViewById(R.id.parking_zone_number);
		TextView parkingZoneName = (TextView) parkingEnded
				.findViewById(R.id.parking_zone_name);
		TextView parkingVehicleName = (TextView) parkingEnded
				.findViewById(R.id.parking_vehicle_name);
		TextView parkingVehicleNumber = (TextView) parkingEnded
				.findViewById(R.id.parking_vehicle_number);
		TextView parkingTotalCost = (TextView) parkingEnded
				.findViewById(R.id.parking_total_cost);
		Button startNew = (Button) parkingEnded.findViewById(
				R.id.button_start_new_parking_session);
		startNew.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Start-new jumps to tab 0; close shows or hides the page dots from the current
				// list and switches to tab 1.
				getTabContainer().switchTab(0);
			}
		});
		final Button closeButton = (Button) parkingEnded.findViewById(
				R.id.button_close_parking_session_summary);

		closeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{

				if (data.parkingActions.size() > 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					show(multipleSessionsContainerLinearLayout);
					multipleSessionsDotView.setNumberOfDots(data.parkingActions.size());
					multipleSessionsDotView.setSelectedDotIndex(0);
				}
				else
					hide(multipleSessionsContainerLinearLayout);

				getTabContainer().switchTab(1);
			}
		});

		if (parkingAction != null)
		{
			// set the data
			parkingSessionTotalDuration.setText(DateTools.formatDurationInDHM(getTabContainer(),
					parkingAction.getStartLocalDate(), parkingAction.getStopLocalDate()));
			parkingZoneNumber.setText("" + parkingAction.getZone().getSignageCode());
			parkingZoneName.setText(parkingAction.getZone().getLocationName());
			// Uses the car description when it is not empty, otherwise the registration number;
			// the second line always shows "(state) registration".
			if (parkingAction.getCar().getDescription() != null
					&& parkingAction.getCar().getDescription().length() > 0)
				parkingVehicleName.setText(parkingAction.getCar().getDescription());
			else
				parkingVehicleName.setText(parkingAction.getCar().getVrn());
			parkingVehicleNumber.setText("(" + parkingAction.getCar().getState()
					+ ") " + parkingAction.getCar().getVrn());
			parkingTotalCost.setText(UITools.formatCurrency(getActivity(),
					parkingAction.getPriceDetail().getTotalPrice()));
		}

		// Form handler
		@SuppressWarnings({ "unchecked", "rawtypes" })
		AndroidRestHandler handler = new
				AndroidRestHandler<GetParkingActionListConversation>()
				{
					// Fetches the list again to decide the close button: hidden when no sessions
					// remain, shown otherwise, including when the list is null.
					public void onSuccess()
					{
						ArrayList<ParkingAction> parkingActions = getConversation().getParkingActions();
						if (parkingActions != null && parkingActions.size() == 0)
							closeButton.setVisibility(View.GONE);
						else
							closeButton.setVisibility(View.VISIBLE);
					}
				};
		// Perform call
		GetParkingActionListConversation c = new GetParkingActionListConversation();
		apiCall(c, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

		// Removing every child also removes the pager and its pages, so the summary is the only
		// content until the next resume rebuilds it.
		contentContainerLinearLayout.removeAllViews();
		contentContainerLinearLayout.addView(parkingEnded);
		hide(multipleSessionsContainerLinearLayout);
		hide(noSessionsContainerLinearLayout);
		show(contentContainerLinearLayout);
	}

	/**
	 * Set a reminder alarm before the parking action ends
	 *
	 * @param i         - index of the parking action to calculate alarm time
	 * @param alarmsMap - map contains alarms need to be set
	 */
	private void scheduleAlarmForParkingSessions(int i, Map<String, Object[]> alarmsMap)
	{
		// Does nothing when the user has alarms off. Otherwise it keeps a stored reminder time
		// that is still ahead, or steps the user's time down to fit the minutes left. It registers
		// the alarm and records [minutes, alarm-on] under the session id. For example, with 30
		// minutes chosen and 25 left, the reminder becomes 20 and fires 20 minutes before the
		// stop.
		UserSettings userSettings = getTabContainer().getUserSettings();
		if (userSettings.isAlarmOn())
		{
			int remindTime = userSettings.getAlarmReminderTime();
			// True when a stored alarm for this session has not been reached yet
			boolean hasPendingAlarm = false;
			Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			Date nowDateTime2 = calendar2.getTime();
			long diff = data.parkingActions.get(i).getStopUTCDate().getTime() - nowDateTime2.getTime();

			long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

			if (alarmsMap.get(String.valueOf(data.parkingActions.get(i).getId())) != null)
			{
				Object[] objects = (Object[]) alarmsMap.get(String.valueOf(data.parkingActions.get(i).getId()));

				// Element 0 of a stored entry is the reminder in minutes; it is reused as long as
				// the session still has at least that many minutes left.
				int alarmMinutes = Integer.parseInt(objects[0].toString());

				if (diffInMinutes >= alarmMinutes)
				{
					hasPendingAlarm = true;
					remindTime = alarmMinutes;
				}
			}

			// Reminder time already passed: pick a shorter one or skip the alarm
			if (!hasPendingAlarm && diffInMinutes < remindTime)
			{
				// With under 5 minutes left no reminder is set; remindTime 0 skips registration
				// below.
				if (diffInMinutes < 5)
				{
					remindTime = 0;
				}
				else
				{
					if (remindTime == 30)
					{
						if (diffInMinutes > 20 && diffInMinutes < 30)
							remindTime = 20;
						else if (diffInMinutes > 15 && diffInMinutes < 20)
							remindTime = 15;
						else if (diffInMinutes > 5 && diffInMinutes < 15)
							remindTime = 5;
					}
					else if (remindTime == 20)
					{
						if (diffInMinutes > 15 && diffInMinutes < 20)
							remindTime = 15;
						else if (diffInMinutes > 5 && diffInMinutes < 15)
							remindTime = 5;
					}
					else if (remindTime == 15)
					{
						if (diffInMinutes > 5 && diffInMinutes < 15)
							remindTime = 5;
					}
					else if (remindTime == 10)
					{
						if (diffInMinutes > 5 && diffInMinutes < 10)
							remindTime = 5;
					}
				}
			}

			if (remindTime != 0)
			{
				// Alarm time is the stop time minus the reminder, so 20 minutes gives 1,200,000 ms
				// before the stop.
				long dateTime = data.parkingActions.get(i).getStopUTCDate().getTime() - remindTime * 60 * 1000;

				Intent alarmIntent = new Intent(getTabContainer(), GCMBroadcastReceiver.class);

				String caption = String.format(getTabContainer().getResources().getString(R.string.notification_alarm_reminder_text_minutes), (remindTime));

				String message = String.format(getTabContainer().getResources().getString(R.string.notification_alarm_reminder_text), (remindTime), data.parkingActions.get(i).getZone().getSignageCode() + "(" + data.parkingActions.get(i).getZone().getLocationName() + ")");

				alarmIntent.putExtra("ParkingActionId", String.valueOf(data.parkingActions.get(i).getId()));
				alarmIntent.putExtra("Action", "ActiveSessions");
				alarmIntent.putExtra("Caption", caption);
				alarmIntent.putExtra("AlarmText", message);
				alarmIntent.putExtra("SessionIdAlarm", String.valueOf(data.parkingActions.get(i).getId()));
				alarmIntent.putExtra("AlarmMinutes", remindTime);
				alarmIntent.putExtra("MessageExpiryTimeUtc", String.valueOf(dateTime));

				// The request code is the session id and FLAG_UPDATE_CURRENT replaces any earlier
				// alarm for that session; the stop and extend paths cancel with the same code.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(getTabContainer(), data.parkingActions.get(i)
						.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) getTabContainer().getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, (dateTime), pendingIntent);

				// Entry format read back by updateControls (index 1 as flag) and by this method
				// (index 0 as minutes).
				Object[] objs = new Object[2];
				objs[0] = remindTime;
				objs[1] = userSettings.isAlarmOn();

				alarmsMap.put(String.valueOf(data.parkingActions.get(i).getId()), objs);
			}
			// The map is saved even when no alarm was set, keeping stored entries in step with the
			// current session list.
			AppSettings.updateAlarmWithSessionId(getTabContainer(), alarmsMap);
		}
	}

	/**
	 * Callback registered in onResume with both receivers. A fired alarm with alert text shows a
	 * dialog, and its button selects that session and reloads. Without text, the selection and
	 * reload happen at once. Setting the stop selection too makes updateControls scroll to that
	 * session.
	 */
	private AlarmReceiverCallback alarmReceiverCallback = new AlarmReceiverCallback()
	{
		@Override
		public void onAlarmReceived(Intent intent, final int parkingActionId)
		{
			if (intent.hasExtra("AlarmText"))
			{
				String alarm_text = intent.getStringExtra("AlarmText");
				if (alarm_text != null)
				{
					OKDialog.show(getTabContainer(), "AlarmAlert", SessionsTab.this.getStringSafe(R.string.dialog_select_alarm_reminder_title_text), alarm_text);
				}
				new BaseDialog.OnButtonListener(getTabContainer(), "AlarmAlert")
				{
					@Override
					public void onButton(Enum button)
					{
						data.selectedParkingActionId = parkingActionId;
						selectedParkingActionIdForStopSession = parkingActionId;
						obtainParkingActions();
						getDialog().dismiss();
					}
				};
			}
			else
			{
				data.selectedParkingActionId = parkingActionId;
				selectedParkingActionIdForStopSession = parkingActionId;
				obtainParkingActions();
			}
		}
	};


}
