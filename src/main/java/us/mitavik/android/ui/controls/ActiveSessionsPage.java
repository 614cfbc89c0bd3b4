/*
 * Shows one parking session as a vertical panel and manages a reminder alarm for it. The panel
 * inflates its layout, fills labels from a ParkingAction, shows at most one of the extend and stop
 * buttons, and runs a timer that counts down to the stop time or up from the start time.
 * setParkingAction stores the session and calls updateControl, which redraws everything.
 * updateControl also reschedules a stored reminder when too little time is left for the chosen
 * lead time. Reminder state is a map from session id string to {minutes, enabled}, read through
 * AppSettings. The reminder dialog's OK handler cancels the session's pending broadcast, then
 * either marks the reminder off or schedules an RTC_WAKEUP broadcast to GCMBroadcastReceiver, and
 * saves the map. startExpiredAnimation sets a flag that makes every later updateControl call
 * return early.
 */
package us.mitavik.android.ui.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.sharewire.Nycdot.R;

import us.mitavik.android.broadcastreceivers.GCMBroadcastReceiver;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.tools.DateTools;
import us.mitavik.android.tools.LayoutTools;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.adapters.TwoColumnDataAdapter.TwoColumnData;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.dialogs.SelectAlarmReminderDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.data.ParkingAction;

/**
 * This class represents an Active Session object.
 */
public class ActiveSessionsPage extends LinearLayout {

	/**
	 * The session on display. It stays null until setParkingAction, and updateControl draws
	 * nothing while it is null. The reminder dialog's OK handler also replaces it.
	 */
	private ParkingAction parkingAction = null;
	
	// Components
	private ActiveSessionsTimer timer = null;
	private Button stopButton = null;
	private Button extendButton = null;
	private TextView titleTextView = null;
    private RelativeLayout costLayout = null;
	
	private TextView parkingEndsTextView = null;
	private TextView parkingZoneIdTextView = null;
	private TextView parkingZoneNameTextView = null;
	private TextView vehicleNameTextView = null;
	private TextView vehicleNumberTextView = null;
	private TextView parkingTotalCostTextView = null;
	private LinearLayout expiredSubcontainerLinearLayout; 
	/**
	 * Set only by startExpiredAnimation and never cleared in this class, so once the expiry fade
	 * starts the page no longer redraws on setParkingAction.
	 */
	private boolean ignoreControlUpdates = false;
	/**
	 * Offered as the first reminder option, and compared case-insensitively with the dialog's
	 * selected value to detect that the user turned the reminder off.
	 */
	private static String ALARM_OFF = "Alarm Off";
	/**
	 * Cast from the view's context in inflateControl, so the page must be created with a
	 * BaseActivity context or construction throws ClassCastException.
	 */
	private BaseActivity baseActivity;

	private ObjectAnimator alphaAnimation = null;
	private StopExtendListener listener = null;
	
	/**
	 * Shared by every page instance; updateControl sets it to false whenever the shown session can
	 * be extended.
	 */
	public static boolean isStopVal = false;
	/**
	 * Static, so one callback serves all pages. The reminder OK handler calls it after saving, so
	 * it has to be registered before a reminder is chosen.
	 */
	private static AlarmReceiverCallback alarmCallBack;
	
	public static void setAlarmReceiverCallback(AlarmReceiverCallback callback){
		alarmCallBack = callback;
	}
	
	/**
	 * Each constructor ends in inflateControl, so child views exist and click handlers are wired
	 * before any setter can run.
	 */
	public ActiveSessionsPage(Context context)
	{
		super(context);
		inflateControl();
	}

	public ActiveSessionsPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateControl();
	}
	
	public ActiveSessionsPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflateControl();
	}

    public ParkingAction getParkingAction() {

        return parkingAction;
    }

    /**
     * Redraws immediately. While the expired flag is set, the field still changes but the views
     * keep their old content.
     */
    public void setParkingAction(ParkingAction parkingSession) {

        this.parkingAction = parkingSession;

        updateControl();
    }

	public StopExtendListener getStopExtendListener()
	{
		return listener;
	}
	
	public void setStopExtendListener(StopExtendListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Inflates active_session_page into this layout, caches the child views, and hides both action
	 * buttons until updateControl picks one. It also wires the three click handlers. The closing
	 * updateControl call returns at once, because no session is set yet at construction time.
	 */
	private void inflateControl()
	{
		setOrientation(LinearLayout.VERTICAL);
		ViewGroup group  = (ViewGroup)LayoutTools.safeInflate(getContext(), R.layout.active_session_page, this);
        expiredSubcontainerLinearLayout = (LinearLayout)group.findViewById(R.id.active_session_page_expired_subcontainer_linearlayout);
		stopButton = (Button)group.findViewById(R.id.active_session_page_stop_button);
		extendButton = (Button)group.findViewById(R.id.active_session_page_extend_button);
        costLayout = (RelativeLayout)group.findViewById(R.id.total_cost_layout);
		timer = (ActiveSessionsTimer)group.findViewById(R.id.active_session_page_activesessionstimer);
		
		titleTextView = (TextView)group.findViewById(R.id.active_session_page_title_textview);
		parkingEndsTextView = (TextView)group.findViewById(R.id.active_session_page_time_ends_time);
		parkingZoneIdTextView = (TextView)group.findViewById(R.id.active_session_page_zone_id);
		parkingZoneNameTextView = (TextView)group.findViewById(R.id.active_session_page_zone_name);
		vehicleNameTextView = (TextView)group.findViewById(R.id.active_session_page_vehicle_name);
		vehicleNumberTextView = (TextView)group.findViewById(R.id.active_session_page_vehicle_number);
		parkingTotalCostTextView = (TextView)group.findViewById(R.id.active_session_page_total_cost);
		// The reminder views are fields declared below this method. They are assigned here, before
		// the reminder click handler or updateControl can touch them.
		reminderButtonRelativeLayout = (RelativeLayout) group.findViewById(R.id.parking_reminder_layout);
		reminderMinutesTextView = (TextView)group.findViewById(R.id.parking_reminder_time);
		stopButton.setVisibility(View.GONE);
        extendButton.setVisibility(View.GONE);
		baseActivity = (BaseActivity) getContext();
		
		extendButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				// Extend needs no confirmation: the current session goes straight to the listener,
				// and nothing happens without one.
				if (listener != null)
					listener.onExtend(ActiveSessionsPage.this, getParkingAction());
			}
		});

		stopButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (listener != null)
				{
                    // Stop asks for confirmation first. With no listener set, a tap on stop shows
                    // nothing.
                    final AlertDialog alert = new AlertDialog(getContext(), 3);
                    alert.setTitle(getContext().getString(R.string.stop_parking_early_dialog_title));
                    alert.setMessage(getContext().getString(R.string.stop_parking_early_dialog_message));
                    alert.setPositiveText(R.string.stop_parking_early_dialog_cancel_button);
                    alert.setBottomButtonText(R.string.stop_parking_early_dialog_stop_button);
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // onStop runs only when the dialog reports a positive dismiss. Any
                            // other way of closing it leaves the session running.
                            if (alert.isPositiveDismiss()) {
                                listener.onStop(ActiveSessionsPage.this, getParkingAction());
                            }
                        }
                    });
                    alert.show();
				}
			}
		});
		
		reminderButtonRelativeLayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Remaining time is the stop instant minus now in milliseconds, truncated to whole
				// minutes. For example, 17 min 40 s left gives 17, which falls in the "> 15"
				// branch and offers Alarm Off, 5, 10 and 15.
				Date curDateUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
				long timeLimitSession = getParkingAction().getStopUTCDate().getTime() - curDateUTC.getTime();
				long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLimitSession);
				// With 5 minutes or less left, or a stop time already passed, no dialog opens.
				// Because of this return, array is never null below, and each offered lead time is
				// strictly smaller than the remaining minutes (31 left offers 30, 11 left offers
				// 10).
				if ((timeLimitSession <= 0) || minutes <= 5)
					return;
				String[] array = null;
				
				if (minutes > 30) array = new String[] { ALARM_OFF,"5","10","15","20","30"};
		    	else if (minutes > 20) array = new String[] { ALARM_OFF,"5","10","15","20"};
		    	else if (minutes > 15) array = new String[]{ ALARM_OFF,"5","10","15"};
		    	else if (minutes > 10) array = new String[]{ ALARM_OFF,"5","10"};
		    	else if (minutes > 5) array = new String[]{ALARM_OFF,"5"};
		    	// Shown under the same tag that alarmReminderDialogListener is constructed with.
		    	// The handler later reads the session back from the dialog's static parkingAction
		    	// field.
		    	SelectAlarmReminderDialog.show(baseActivity, "select_alarm_dialog", array, getParkingAction());
			}
		});
		updateControl();
	}
	
	private TextView reminderMinutesTextView;
	private RelativeLayout reminderButtonRelativeLayout;
	/**
	 * A field initializer, so it runs after the super constructor but before inflateControl;
	 * getContext is already available here. Every button press is handled, but only OK changes
	 * alarm state.
	 */
	private BaseDialog.OnButtonListener alarmReminderDialogListener = new BaseDialog.OnButtonListener((BaseActivity) getContext(), "select_alarm_dialog")
    {
        @Override
        public void onButton(Enum buttonFlag) {
            if (buttonFlag == SelectAlarmReminderDialog.SelectAlarmReminderDialogButtons.OK)
            {
            	// Takes the session passed to the dialog and makes it this page's session, so the
            	// code below works on the session the dialog was opened for.
            	parkingAction = SelectAlarmReminderDialog.parkingAction;
            	Map<String, Object[]> parkingActionIdAlarmDataMap = AppSettings.getAlarmsRemindersForSessions(baseActivity);
            	
            	Object[] alarmData = parkingActionIdAlarmDataMap.get(String.valueOf(parkingAction.getId()));
    			Intent intent = new Intent(baseActivity, GCMBroadcastReceiver.class);
    			intent.putExtra("ParkingActionId", String.valueOf(parkingAction.getId()));
    			intent.putExtra("Action", "ActiveSessions");
    			intent.putExtra("SessionIdAlarm", String.valueOf(getParkingAction().getId()));
    			AlarmManager am = (AlarmManager)baseActivity.getSystemService(baseActivity.ALARM_SERVICE);
    			// The intent targets the same receiver and uses the session id as request code, so
    			// it matches any pending reminder for this session; PendingIntent matching ignores
    			// extras. Cancelling both the alarm and the PendingIntent clears the old reminder
    			// before the new choice applies.
    			PendingIntent pi = PendingIntent.getBroadcast(baseActivity, parkingAction.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    			am.cancel(pi);
    			pi.cancel();
    			// The entry is dropped here and written back in both branches below, so each
    			// session keeps exactly one {minutes, enabled} entry.
    			parkingActionIdAlarmDataMap.remove(String.valueOf(parkingAction.getId()));
            	if (SelectAlarmReminderDialog.selectedMinutesValue.equalsIgnoreCase(ALARM_OFF)){
                	// Turning the reminder off keeps the previously stored minutes with enabled
                	// set to false, or 0 when the session had no entry.
                	int minutes = alarmData != null ? Integer.parseInt(alarmData[0].toString()) : 0;
                	reminderMinutesTextView.setText(getResources().getString(R.string.dialog_select_alarm_reminder_alarm_off_text));
                	Object[] objData = new Object[]{minutes, false};
                	parkingActionIdAlarmDataMap.put(String.valueOf(parkingAction.getId()), objData);
            	}
            	else
            	{
            		// The choice is one of the numeric strings offered by the click handler, so it
            		// parses as minutes.
            		int minutes = Integer.parseInt(SelectAlarmReminderDialog.selectedMinutesValue);
                    
                	String caption = String.format(baseActivity.getResources().getString(R.string.notification_alarm_reminder_text_minutes), minutes);
                	String alarmText = String.format(baseActivity.getResources().getString(R.string.notification_alarm_reminder_text), minutes, parkingAction.getZone().getSignageCode()+"("+parkingAction.getZone().getLocationName()+")") ;
                	
                	reminderMinutesTextView.setText(minutes + " min" );
                	// Fire time is the stop instant minus the lead time; a 10-minute choice fires
                	// 600000 ms before the stop time.
                	long time = getParkingAction().getStopUTCDate().getTime() - 60000*minutes;
                	Intent intent1 = new Intent(baseActivity, GCMBroadcastReceiver.class);
                	intent1.putExtra("ParkingActionId", String.valueOf(parkingAction.getId()));
                	intent1.putExtra("Action", "ActiveSessions");
                	intent1.putExtra("Caption", caption);
                	intent1.putExtra("AlarmText", alarmText);
                	intent1.putExtra("SessionIdAlarm", String.valueOf(parkingAction.getId()));
                	intent1.putExtra("AlarmMinutes", minutes);
        			AlarmManager am1 = (AlarmManager)baseActivity.getSystemService(baseActivity.ALARM_SERVICE);
        			// FLAG_UPDATE_CURRENT keeps a single PendingIntent per session id with fresh
        			// extras. RTC_WAKEUP fires at wall-clock time even when the device sleeps.
        			PendingIntent pi1 = PendingIntent.getBroadcast(baseActivity, parkingAction.getId(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        	        am1.set(AlarmManager.RTC_WAKEUP, time, pi1);
        	        
        	        // Stored as {minutes, enabled}. updateControl reads both back through toString
        	        // and parses them, so the shape must stay the same.
        	        Object[] objData = new Object[]{minutes, true};
                	parkingActionIdAlarmDataMap.put(String.valueOf(parkingAction.getId()), objData);
            	}
            	
            	// Persists the map, then notifies the static callback with an empty Intent and the
            	// session id.
            	AppSettings.updateAlarmWithSessionId(baseActivity, parkingActionIdAlarmDataMap);
            	Intent intent_ = new Intent();
            	alarmCallBack.onAlarmReceived(intent_, parkingAction.getId());
            }
            // The dialog is dismissed for every button, not only OK.
            getDialog().dismiss();
        }
	};
	
	/**
	 * Redraws every field from parkingAction and returns early when the page is expired or has no
	 * session. It can also set an AlarmManager alarm, so calling it is not free of side effects.
	 */
	public void updateControl()
	{
		if (ignoreControlUpdates)
			return;
		
		if (parkingAction == null)
			return;
		
		long parkingEndUTCDate = parkingAction.getStopUTCDate().getTime();
		long parkingStartUTCDate = parkingAction.getStartUTCDate().getTime();
		
		String formattedEndString = DateTools.formatDate(getContext(), parkingAction.getStopLocal(), false).toString(); 
		parkingEndsTextView.setText(getContext().getString(R.string.active_session_page_ends_time, formattedEndString));

		parkingZoneIdTextView.setText("" + parkingAction.getZone().getSignageCode());
		parkingZoneNameTextView.setText(parkingAction.getZone().getLocationName());
		vehicleNameTextView.setText(parkingAction.getCar().toString());
		vehicleNameTextView = (TextView)this.findViewById(R.id.active_session_page_vehicle_name);
		// Prefers a non-empty vehicle description and falls back to the plate (vrn); either way it
		// overwrites the toString text set just above.
		if (parkingAction.getCar().getDescription() != null && parkingAction.getCar().getDescription().length() > 0)
			vehicleNameTextView.setText(parkingAction.getCar().getDescription());
		else
			vehicleNameTextView.setText(parkingAction.getCar().getVrn());
		vehicleNumberTextView.setText("(" + parkingAction.getCar().getState() + ") " + parkingAction.getCar().getVrn());
		parkingTotalCostTextView.setText(UITools.formatCurrency(getContext(), parkingAction.getPriceDetail().getTotalPrice()));
		
		// With neither flag, both buttons hide. With extend only, extend shows. When stop is
		// allowed, stop shows and extend hides, because the stop check runs second. So at most one
		// button is ever visible.
		if(!parkingAction.isCanExtend()&&!parkingAction.isCanStop()){
			extendButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.GONE);
		}else
		{
			if(parkingAction.isCanExtend()){
				ActiveSessionsPage.isStopVal = false;
				extendButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);
			}
			if(parkingAction.isCanStop()){
				extendButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.VISIBLE);
			}
		}
		
		boolean isCountup = false;
		// EVal and Amano sessions count up from the start time under an "elapsed" title. All other
		// types get a countdown to the stop time in the branches below.
		if ((parkingAction.getActionType() == ParkingAction.ActionType.EVal)||(parkingAction.getActionType() == ParkingAction.ActionType.Amano))
			isCountup  = true;
		if (isCountup)
		{
			titleTextView.setText(getContext().getString(R.string.active_session_page_time_elapsed_text));
			timer.setCountup(parkingAction.getStartUTCDate());
		}
		
		
		// Both flags, or neither flag, gives the "time remaining" title with the cost area and
		// border shown. Stop only gives "max time left" with both hidden. Count-up sessions keep
		// their elapsed title and timer; only the visibility changes apply to them.
		if(parkingAction.isCanExtend()&&parkingAction.isCanStop()){
			if (!isCountup) {
				titleTextView.setText(getContext().getString(R.string.active_session_page_time_remaining_text));
				timer.setCountdown(parkingAction.getStopUTCDate());
			}
			findViewById(R.id.passenger_vehicle_layout_border_bottom).setVisibility(View.VISIBLE);
			costLayout.setVisibility(View.VISIBLE);
		}
		else if(parkingAction.isCanStop()){
			if (!isCountup) {
				titleTextView.setText(getContext().getString(R.string.active_session_page_max_time_left));
				timer.setCountdown(parkingAction.getStopUTCDate());
			}
			findViewById(R.id.passenger_vehicle_layout_border_bottom).setVisibility(View.GONE);
			costLayout.setVisibility(View.GONE);
		}
		else{
			if (!isCountup) {
				titleTextView.setText(getContext().getString(R.string.active_session_page_time_remaining_text));
				timer.setCountdown(parkingAction.getStopUTCDate());
			}
			findViewById(R.id.passenger_vehicle_layout_border_bottom).setVisibility(View.VISIBLE);
			costLayout.setVisibility(View.VISIBLE);
		}
		// Rows in order: charging code (highlighted), space number, vehicle for countdown
		// sessions, and start time always. End time and total cost are added only for countdown
		// sessions that cannot be stopped. Empty or null strings produce no row.
		ArrayList<TwoColumnData> dataElementList = new ArrayList<TwoColumnData>();
		
		if (parkingAction.getChargingCode() != null && parkingAction.getChargingCode().length() > 0)
		{
			TwoColumnData data = new TwoColumnData();
			data.highlight = true;
			data.leftText = getContext().getString(R.string.active_session_page_zone_charging_code_text);
			data.rightText = parkingAction.getChargingCode();
			dataElementList.add(data);
		}
		
		if (parkingAction.getSpaceNumber() != null && parkingAction.getSpaceNumber().length() > 0)
		{
			TwoColumnData data = new TwoColumnData();
			data.leftText = getContext().getString(R.string.active_session_page_parking_space_text);
			data.rightText = parkingAction.getSpaceNumber();
			dataElementList.add(data);
		}
		
		if (parkingAction.getCar() != null && !isCountup)
		{
			TwoColumnData data = new TwoColumnData();
			data.leftText = getContext().getString(R.string.active_session_page_vehicle_text);
			data.rightText = parkingAction.getCar().toString();
			dataElementList.add(data);
		}


		{
			TwoColumnData data = new TwoColumnData();
			data.leftText = getContext().getString(R.string.active_session_page_started_on_text);
			data.rightText = DateTools.formatDate(getContext(), parkingAction.getStartLocal(), false).toString();
			dataElementList.add(data);		
		}
		if (!isCountup&&!parkingAction.isCanStop()){
			TwoColumnData data = new TwoColumnData();
			data.leftText = getContext().getString(R.string.active_session_page_ends_on_text);
			data.rightText = DateTools.formatDate(getContext(), parkingAction.getStopLocal(), false).toString();
			dataElementList.add(data);		
		}
		if (!isCountup&&!parkingAction.isCanStop())
		{
			TwoColumnData data = new TwoColumnData();
			data.leftText = getContext().getString(R.string.active_session_page_total_cost_text);
			data.rightText = UITools.formatCurrency(getContext(), parkingAction.getPriceDetail().getTotalPrice());
			dataElementList.add(data);
		}
		
		if(parkingAction.isCanStop() || parkingAction.isHasValidations()){
			SharedPreferences karmaCodePref = PreferenceManager.getDefaultSharedPreferences(getContext());
			if(karmaCodePref != null){
				try{
					karmaCodePref.getString(String.valueOf(this.getParkingAction().getId()), "");	
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
	    } 
		
		// A session with no stored entry shows the "alarm off" label. Otherwise entry [0] is the
		// lead time in minutes and entry [1] the enabled flag, both parsed from their string form.
		Map<String, Object[]> parkingActionIdAlarmDataMap = AppSettings.getAlarmsRemindersForSessions(getContext());
    	if(parkingActionIdAlarmDataMap.get(String.valueOf(parkingAction.getId())) != null)
    	{
    		Object[] alarmData = parkingActionIdAlarmDataMap.get(String.valueOf(parkingAction.getId()));
			boolean isAlarmEnabled = Boolean.valueOf(alarmData[1].toString());
			baseActivity.getUserSettings();
        	if(!isAlarmEnabled){
        		reminderMinutesTextView.setText(getResources().getString(R.string.dialog_select_alarm_reminder_alarm_off_text));
        	}else{
        		int alarmSelectedMinutes = Integer.parseInt(alarmData[0].toString());
        		Date curDateUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    			long timeLimitSession = getParkingAction().getStopUTCDate().getTime() - curDateUTC.getTime();
    			long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLimitSession);
    			int selectedMinutes = alarmSelectedMinutes;
    			// A stored lead time is kept while remaining minutes are at least that long;
    			// otherwise a shorter one is chosen. Stored 30 with 17 minutes left becomes 15,
    			// and stored 20 with 12 left becomes 5. Under 5 minutes left gives 0, which is
    			// shown as off and schedules nothing.
    			if (minutes >= alarmSelectedMinutes)
    				reminderMinutesTextView.setText(selectedMinutes + " min");
    			else
    			{
    				// Not enough time left for the chosen reminder: fall back to a shorter one
    				if (minutes < 5)
        	        	selectedMinutes = 0;
        	        else if (alarmSelectedMinutes==30 && minutes >= 20 && minutes < 30)
    		        	selectedMinutes = 20;
    		        else if (alarmSelectedMinutes==30 && minutes >= 15 && minutes < 20)
    		        	selectedMinutes = 15;
    		        else if (alarmSelectedMinutes==30 && minutes >= 5 && minutes < 15)
    		        	selectedMinutes = 5;
    		        else if (alarmSelectedMinutes==20 && minutes >= 15 && minutes < 20)
    		        	selectedMinutes = 15;
    		        else if (alarmSelectedMinutes==20 && minutes >= 5 && minutes < 15)
    		        	selectedMinutes = 5;
    		        else if (alarmSelectedMinutes==15 && minutes >= 5 && minutes < 15)
    		        	selectedMinutes = 5;
    		        else if (alarmSelectedMinutes==10 && minutes >= 5 && minutes < 10)
    		        	selectedMinutes = 5;
    		         
    		        // Rescheduled with the session id as request code and FLAG_UPDATE_CURRENT, so
    		        // it replaces the earlier alarm for this session. The in-memory entry takes
    		        // the reduced minutes and keeps enabled true.
    		        if (selectedMinutes != 0)
    		        {
    		        	long time = getParkingAction().getStopUTCDate().getTime() - 60000*selectedMinutes;
    		        	Intent intent = new Intent(baseActivity, GCMBroadcastReceiver.class);
    		        	String caption = String.format(baseActivity.getResources().getString(R.string.notification_alarm_reminder_text_minutes), selectedMinutes);
    		        	intent.putExtra("ParkingActionId", String.valueOf(getParkingAction().getId()));
    		        	intent.putExtra("Action", "ActiveSessions");
    		        	intent.putExtra("Caption", caption);
    		        	intent.putExtra("SessionIdAlarm", String.valueOf(getParkingAction().getId()));
    		        	intent.putExtra("AlarmMinutes", selectedMinutes);
    					PendingIntent pi = PendingIntent.getBroadcast(baseActivity, getParkingAction().getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    					AlarmManager am = (AlarmManager)baseActivity.getSystemService(baseActivity.ALARM_SERVICE);
    			        am.set(AlarmManager.RTC_WAKEUP, time, pi);
    			        Object[] objData = new Object[]{selectedMinutes, isAlarmEnabled};
    		        	parkingActionIdAlarmDataMap.put(String.valueOf(getParkingAction().getId()), objData);
    			        reminderMinutesTextView.setText(selectedMinutes + " min" );	
    		        }
    		        else{
    		        	reminderMinutesTextView.setText(getResources().getString(R.string.dialog_select_alarm_reminder_alarm_off_text));
    		        }
    			}
        	}
    	}
    	else
    		reminderMinutesTextView.setText(getResources().getString(R.string.dialog_select_alarm_reminder_alarm_off_text));
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) 
	{
		final int[] drawableState = super.onCreateDrawableState(extraSpace);
		
		return drawableState;
	}
	
	/**
	 * Freezes the page for an expired session: it blocks redraws, disables both buttons, and fades
	 * the expired subcontainer from alpha 0 to 1 over 1000 ms. The optional listener receives the
	 * animator's callbacks, such as the end of the fade.
	 */
	public void startExpiredAnimation(Animator.AnimatorListener listener)
	{
		ignoreControlUpdates = true;
		extendButton.setEnabled(false);
		stopButton.setEnabled(false);
		
		expiredSubcontainerLinearLayout.setVisibility(View.VISIBLE);
		alphaAnimation = ObjectAnimator.ofFloat(expiredSubcontainerLinearLayout, "alpha", new float[] {0.0f, 1.0f});
		alphaAnimation.setDuration(1000);
		if (listener != null)
			alphaAnimation.addListener(listener);
		alphaAnimation.start();
	}
	
	/**
	 * end() jumps the fade to full alpha and fires end callbacks. removeAllUpdateListeners drops
	 * only update listeners, so a listener passed to startExpiredAnimation still receives the end.
	 * Nulling the field makes repeat calls do nothing.
	 */
	public void stopAnimations()
	{
		if (alphaAnimation != null)
		{
			alphaAnimation.removeAllUpdateListeners();
			alphaAnimation.end();
			alphaAnimation = null;
		}
	}
	public void resizeForSinglePageMode(){
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	
    	layoutParams.setMargins(0, 0, 0, 0);
    }
	
	/**
	 * Receives the page's button actions. The button handlers call onExtend and onStop with this
	 * page and its current session.
	 */
	public interface StopExtendListener
	{
		public void onPromocodeButtonClicked(ParkingAction parkingAction);
		public void onExtend(ActiveSessionsPage sessionPage, ParkingAction parkingAction);
		public void onStop(ActiveSessionsPage sessionPage, ParkingAction parkingAction);
		public void onReadyToLeave(ActiveSessionsPage sessionPage, ParkingAction parkingAction);
	}

	/**
	 * Forwards true to the timer's updateActively; stopTimer below forwards false.
	 */
	public void startTimer(){
		timer.updateActively(true);
	}
	
	public void stopTimer(){
		timer.updateActively(false);
	}
}
