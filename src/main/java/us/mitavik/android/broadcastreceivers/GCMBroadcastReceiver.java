/*
 * Handles two kinds of broadcast: GCM pushes, which become notifications, and its own self-wake
 * broadcast, which cancels the notification named by the NOTIFICATION_ID extra. For a push it
 * builds a notification with a random id and a tap intent that opens IntroActivity. It then sets a
 * one-shot RTC alarm back to this receiver at the expiry time, 15 minutes by default, to remove
 * the notification. A push with SessionIdAlarm is handled only while the session's flag in
 * AppSettings' alarm map is true. If the sessions tab is in front, the callback receives it;
 * otherwise a Handler loop rewrites the notification each minute with the time left. The static
 * activeAlarmIds set and isStopAlarmThread flag tie those loops to the self-wake cancel.
 */
package us.mitavik.android.broadcastreceivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.sharewire.Nycdot.R;

import us.mitavik.android.config.AppSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.tools.DateTools;
import us.mitavik.android.ui.controls.AlarmReceiverCallback;
import us.mitavik.android.ui.screens.general.IntroActivity;
import us.mitavik.android.ui.screens.tabs.SessionsTab;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
	public final static String MESSAGE_EXPIRY_TIME_UTC = "MessageExpiryTimeUtc";
	/**
	 * Static, so the registration outlives any single receiver instance. It is called only when
	 * the sessions tab is in front and the callback is non-null.
	 */
	private static AlarmReceiverCallback sessionTabCall;
	/**
	 * Static and shared across broadcasts. Setting it to false ends every per-minute refresh loop
	 * started for session alarms; a self-wake cancel ends only the loop of its own notification.
	 */
	public static boolean isStopAlarmThread = true;
	/**
	 * Holds the ids of notifications whose refresh loop is still running. An id is added when its
	 * loop starts and removed by a self-wake cancel or when the loop reaches zero. A loop reposts
	 * itself only while its id is present.
	 */
	private static final Set<Integer> activeAlarmIds = new HashSet<Integer>();
	/**
	 * The channel used by updateNotificationThread's builder; createNotificationChannel registers
	 * it on API 26 and later.
	 */
	public static final String CHANNEL_ID = "ParkNYCDot";
    public static void setAlarmReceiverCallback(final AlarmReceiverCallback sessionTabCallback)
	{
		sessionTabCall = sessionTabCallback;
	}

	/**
	 * Counted down by the Runnable created in the same onReceive call.
	 */
	private int remainingMinutes = 0;

	public void onReceive(final Context context, final Intent intent)
	{
		// This action comes from killIntentPI, fired by the expiry alarm or by the Dismiss button.
		// That branch only cancels and never builds a notification.
		if(intent.getAction() != null && intent.getAction().equals("us.mitavik.android.ACTION_SELF_WAKE_NOTIFICATION_CHECK"))
		{
			L.spam("GCMBroadcastReceiver: Waking up to handle ACTION_SELF_WAKE_NOTIFICATION_CHECK");
			if(intent.hasExtra("NOTIFICATION_ID"))
			{
				final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
				L.spam("Canceled a notification with id=" + intent.getIntExtra("NOTIFICATION_ID", 0));

                // Removing the id stops that notification's refresh loop at its next tick, because
                // the loop checks contains(id).
                activeAlarmIds.remove(intent.getIntExtra("NOTIFICATION_ID", 0));

			}
			else
			{
				L.spam("Cannot cancel the notification, because no NOTIFICATION_ID was passed for GCMBroadcastReceiver to cancel!");
			}
		}
		else
		{
			L.spam("GCMBroadcastReceiver: Waking up to handle c2dm.intent.RECEIVE");

			final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			// getMessageType returns null for intents that are not GCM messages. In that case the
			// body is rebuilt from the extras instead.
			String messageType = gcm.getMessageType(intent);
			String messageBody;


			if(null != messageType)
			{
				if(messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR))
				{
					L.err("GCM responded with MESSAGE_TYPE_SEND_ERROR.");
					return;
				}
				else if(messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_DELETED))
				{
					L.err("GCM responded with MESSAGE_TYPE_DELETED.");
					return;
				}
				else if(messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE))
				{
					// The body is only the Bundle's string form, used for substring tests such as
					// "Parking Ended".
					messageBody = intent.getExtras().toString();
				}
				else
				{
					L.err("GCM responded with strange status code.");
					return;
				}
			}
			else
			{
				final Bundle extras = intent.getExtras();
				final StringBuilder sb = new StringBuilder();
				if(extras != null)
				{
					// For example, extras {Caption=Hi, Action=X} give
					// "Caption:Hi\n\rAction:X\n\r", in keySet order.
					for(final String key : extras.keySet())
					{
						sb.append(key);
						sb.append(":");
						sb.append(extras.get(key));
						sb.append("\n\r");
					}
				}
				messageBody = sb.toString();
			}
			final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher);

			final Random rand = new Random();
			// Serves as both the notification id and the request code of killIntentPI, so each
			// notification gets its own cancel PendingIntent.
			final int id = rand.nextInt();

			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

			final Intent newActivityIntent = new Intent(context, IntroActivity.class);

			newActivityIntent.putExtra("NOTIFICATION_ID", id);
			if(intent.hasExtra("Action") && intent.hasExtra("ParkingActionId"))
			{
				try
				{
					// If parsing fails, it throws before either extra is stored, so the activity
					// gets neither ParkingActionId nor Action.
					newActivityIntent.putExtra("ParkingActionId", Integer.parseInt(intent.getStringExtra("ParkingActionId")));
					newActivityIntent.putExtra("Action", intent.getStringExtra("Action"));
					if(intent.hasExtra("SessionIdAlarm"))
					{
						newActivityIntent.putExtra("Extend", true);
						newActivityIntent.putExtra("Caption", intent.getStringExtra("Caption"));
					}
				}
				catch(NumberFormatException e)
				{
					L.err("Unable to parse String as int for ParkingActionId (during push notification processing).");
				}
			}


			/** Constructing a unique intent action when the session has ended, so that notifications
			 *  sharing the same action don't replace one another.
			 */
			if(messageBody.contains("Parking Ended"))
			{
				newActivityIntent.setAction(context.getString(R.string.gcm_braodcast_receiver_intent_action) + new Date().getTime());
			}
			else if(messageBody.contains("Parking Started") && messageBody.contains("Parking Ended"))
			{
				newActivityIntent.setAction(Intent.ACTION_MAIN);
			}
			else
			{
				newActivityIntent.setAction("us.mitavik.android.ACTION_SELF_WAKE_NOTIFICATION_CHECK");
			}
			newActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);


			// Intents that differ only in extras match as one PendingIntent. With request code 0
			// and FLAG_UPDATE_CURRENT, notifications that share an action also share extras,
			// replaced by the newest push. Only the time-stamped action keeps a separate one.
			final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);

			L.spam("Full notification body: " + intent.getExtras().toString());
			// Figure out some stuff for canceling the push notification once it has expired:
			final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			final Intent killIntent = new Intent(context, GCMBroadcastReceiver.class);
			killIntent.setAction("us.mitavik.android.ACTION_SELF_WAKE_NOTIFICATION_CHECK");
			killIntent.putExtra("NOTIFICATION_ID", id);

			// FLAG_ONE_SHOT lets this PendingIntent fire once. The Dismiss button and the expiry
			// alarm both use it.
			final PendingIntent killIntentPI = PendingIntent.getBroadcast(context, id,	killIntent, PendingIntent.FLAG_ONE_SHOT);


			// Add extend/cancel buttons
			if(!messageBody.contains("Parking Started") || !messageBody.contains("Parking Ended"))
			{
				mBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Dismiss", killIntentPI);
				mBuilder.addAction(R.drawable.star, "Extend", contentIntent);
			}

			Notification notification;
			// Session-alarm pushes get PRIORITY_MAX. Both variants show the Caption extra as the
			// collapsed and expanded text.
			if(intent.hasExtra("SessionIdAlarm"))
			{
				notification = mBuilder.setContentTitle("Mitavik Alert")
						.setPriority(Notification.PRIORITY_MAX)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra("Caption")))
						.setContentText(intent.getStringExtra("Caption"))
						.setAutoCancel(true)
						.getNotification();
			}
			else
			{
				notification = mBuilder.setContentTitle("Mitavik Alert")
						.setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra("Caption")))
						.setContentText(intent.getStringExtra("Caption"))
						.setAutoCancel(true)
						.getNotification();
			}

			// The default expiry is 1000 * 60 * 15 = 900,000 ms from now. A MessageExpiryTimeUtc
			// value that parses replaces it.
			long killTime = new Date().getTime() + 1000 * 60 * 15;

			if(intent.hasExtra(MESSAGE_EXPIRY_TIME_UTC))
			{
				final String timeString = intent.getStringExtra(MESSAGE_EXPIRY_TIME_UTC);
				try
				{
					final Date targetDate = DateTools.getDateFromUTCISO8601(timeString);
					L.spam("Current date: " + new Date().getTime());
					L.spam("Obtained target time: " + timeString + ", parsed: " + targetDate.getTime());

					killTime = targetDate.getTime();
				}
				catch(ParseException e)
				{
					L.err("Failed to obtain the proper time to kill the notification.  Automatically defaulting to 15 minutes.");
				}
			}
			else
			{
				L.warn("Cannot find MessageExpiryTimeUtc in this push notification.  Don't know when to kill the notification!  Assuming 15 minutes.");
			}

			// If the expiry has already passed, no notification is posted and no kill alarm is
			// set.
			if(killTime < new Date().getTime())
			{
				L.spam("Notification is already expired?  Not showing one...");
			}
			else
			{

				if(intent.hasExtra("SessionIdAlarm"))
				{

					final Intent alarmIntent = new Intent(context, GCMBroadcastReceiver.class);
					alarmIntent.putExtra("Caption", intent.getStringExtra("Caption"));
					alarmIntent.putExtra("SessionIdAlarm", intent.getStringExtra("SessionIdAlarm"));
					alarmIntent.putExtra("AlarmText", intent.getStringExtra("AlarmText"));
					alarmIntent.putExtra("ParkingActionId", intent.getStringExtra("SessionIdAlarm"));
					alarmIntent.putExtra("Action", "ActiveSessions");

					final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					// The request code is the session id parsed as an int. Cancelling the
					// PendingIntent in AlarmManager and then on itself removes any earlier alarm
					// whose intent and request code match.
					final PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(intent.getStringExtra("SessionIdAlarm")), alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					alarmManager.cancel(sender);
					sender.cancel();

					// Maps session ids to Object arrays. Element 1 is read through its string
					// form, so both "true" and Boolean.TRUE count.
					final Map<String, Object[]> mapperAlarms = AppSettings.getAlarmsRemindersForSessions(context);

					if(mapperAlarms.get(intent.getStringExtra("SessionIdAlarm")) != null)
					{

						final Object[] alarmsOfSessionsId = mapperAlarms.get(intent.getStringExtra("SessionIdAlarm"));
						final boolean alarmFlag = Boolean.valueOf(alarmsOfSessionsId[1].toString());

						// Only a push that arrives while the flag is true is handled. The flag is
						// then saved as false, so later pushes for the same session post nothing,
						// although the kill alarm is still set.
						if(alarmFlag)
						{
							alarmsOfSessionsId[1] = false;
							mapperAlarms.put(intent.getStringExtra("SessionIdAlarm"), alarmsOfSessionsId);
							AppSettings.updateAlarmWithSessionId(context, mapperAlarms);



                            if(SessionsTab.isSessionTabIsInFront)
                            {
                                if(sessionTabCall != null)
                                {
                                        sessionTabCall.onAlarmReceived(intent, Integer.parseInt(intent.getStringExtra("ParkingActionId")));


                                }
                            }
                            else
                            {


                                mNotificationManager.notify(id, notification);
                                // The flag is shared, so setting it true also lets every loop
                                // started earlier keep refreshing.
                                isStopAlarmThread = true;
                                activeAlarmIds.add(id);
                                // Read as an Object and parsed from its string form. A missing
                                // value gives "null", so parseInt fails and the count becomes 0;
                                // the first tick then drops it to -1 and shows "Parking Ended".
                                final Object alarmMinutes = intent.getExtras().get("AlarmMinutes");
                                try
                                {
                                    remainingMinutes = Integer.parseInt(String.valueOf(alarmMinutes));
                                }
                                catch(NumberFormatException e)
                                {
                                    remainingMinutes = 0;
                                }

                                // Refresh the notification once a minute until the parking time runs out or it is dismissed
                                final Handler h = new Handler();
                                // With AlarmMinutes 10, the first tick shows "Parking expires in 9
                                // minutes" and the tenth shows "Parking Ended" and ends the loop.
                                // If the flag is false or the id is gone, the tick neither updates
                                // nor reposts, so the loop stops silently.
                                final Runnable r = new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            remainingMinutes--;
                                            if(remainingMinutes <= 0)
                                            {
                                                updateNotificationThread(intent, id, context, mNotificationManager, 0);
                                                h.removeCallbacks(this);
                                                activeAlarmIds.remove(id);

                                            }
                                            else if(isStopAlarmThread && activeAlarmIds.contains(id))
                                            {
                                                updateNotificationThread(intent, id, context, mNotificationManager, remainingMinutes);

                                                h.postDelayed(this, 60000);
                                            }
                                        }
                                        catch(Exception e)
                                        {

                                        }
                                    }

                                };
                                h.postDelayed(r, 60000);
                            }
						}
					}
				}
				else
				{
					mNotificationManager.notify(id, notification);
				}
				L.spam("Setting alarm for: " + new Date(killTime).toString() + " (" + killTime + "), for id=" + id);
				// RTC uses wall-clock time and does not wake the device. This alarm is set for
				// session pushes too, even when the sessions tab took the alarm instead.
				am.set(AlarmManager.RTC, killTime, killIntentPI);
			}

		}
	}

	/**
	 * Rebuilds the notification under the same id, so notify replaces the shown one. The parameter
	 * remainingMinutes shadows the field, and a value of 0 gives the "Parking Ended" caption.
	 */
	private void updateNotificationThread(final Intent intent, final int id, final Context context, final NotificationManager mNotificationManager, final int remainingMinutes)
	{
        createNotificationChannel(context);
		final String caption;
		if(remainingMinutes == 0)
		{
			caption = "Parking Ended";
		}
		else
		{
			caption = String.format("Parking expires in %d minutes", remainingMinutes);
		}
		final String messageBody = intent.getExtras().toString();
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher);

		final Intent newActivityIntent = new Intent(context, IntroActivity.class);

		newActivityIntent.putExtra("NOTIFICATION_ID", id);
		if(intent.hasExtra("Action") && intent.hasExtra("ParkingActionId"))
		{
			try
			{
				newActivityIntent.putExtra("ParkingActionId", Integer.parseInt(intent.getStringExtra("ParkingActionId")));
				newActivityIntent.putExtra("Action", intent.getStringExtra("Action"));
				if(intent.hasExtra("SessionIdAlarm"))
				{
					newActivityIntent.putExtra("Extend", true);
					newActivityIntent.putExtra("Caption", intent.getStringExtra("Caption"));
				}
			}
			catch(NumberFormatException e)
			{
				L.err("Unable to parse String as int for ParkingActionId (during push notification processing).");
			}
		}

        // Tests the original push's extras, not the new caption, so the action choice follows the
        // push content.
        if(messageBody.contains("Parking Ended"))
        {
            newActivityIntent.setAction(context.getString(R.string.gcm_braodcast_receiver_intent_action) + new Date().getTime());
        }
        else if(messageBody.contains("Parking Started") && messageBody.contains("Parking Ended"))
        {
            newActivityIntent.setAction(Intent.ACTION_MAIN);
        }
        else
        {
            newActivityIntent.setAction("us.mitavik.android.ACTION_SELF_WAKE_NOTIFICATION_CHECK");
        }
		newActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);

		L.spam("Full notification body: " + intent.getExtras().toString());

		final Intent killIntent = new Intent(context, GCMBroadcastReceiver.class);
		killIntent.setAction("us.mitavik.android.ACTION_SELF_WAKE_NOTIFICATION_CHECK");
		killIntent.putExtra("NOTIFICATION_ID", id);

		// Built with the same id and intent as in onReceive, so Dismiss still targets this
		// notification id.
		final PendingIntent killIntentPI = PendingIntent.getBroadcast(context, id,	killIntent, PendingIntent.FLAG_ONE_SHOT);

		if(!messageBody.contains("Parking Started") || !messageBody.contains("Parking Ended"))
		{
			mBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Dismiss", killIntentPI);
			mBuilder.addAction(R.drawable.star, "Extend", contentIntent);
		}

		final Notification notification = mBuilder.setContentTitle("Mitavik Alert")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(caption))
				.setContentText(caption)
				.setAutoCancel(true)
				.getNotification();

        mNotificationManager.notify(id, notification);
	}

	private void createNotificationChannel(final Context context)
	{
		// Channels exist only from API 26. Recreating a channel with an existing id does not add a
		// second one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final CharSequence name = "Parking Alert";
			final String description = "Parking Expiration Alerts";
			final int importance = NotificationManager.IMPORTANCE_DEFAULT;
			final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
}
