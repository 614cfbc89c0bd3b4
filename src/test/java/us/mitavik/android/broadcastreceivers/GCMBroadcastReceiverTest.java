/*
 * Passes intents straight to GCMBroadcastReceiver.onReceive and inspects the shadow notification
 * and alarm managers. A push carries a caption and a UTC expiry time. The receiver posts a
 * notification that opens IntroActivity and sets an alarm at the expiry. When the alarm's own
 * intent is passed back to onReceive, the notification is removed. A push that has already expired
 * posts nothing, and a session reminder's text changes once its pushed minutes have passed.
 */
package us.mitavik.android.broadcastreceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.Locale;
import java.util.TimeZone;

import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.screens.general.IntroActivity;

/** Push messages: a notification that opens the program, removed by its own alarm once it expires. */
@RunWith(RobolectricTestRunner.class)
public class GCMBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds a receive intent whose expiry is formatted as yyyy-MM-dd'T'HH:mm:ss in UTC, matching
     * the UTC named by the extra's key, so the result does not depend on the test machine's time
     * zone. A negative expiresInMs gives a time that has already passed.
     */
    private static Intent push(String caption, long expiresInMs) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Caption", caption)
                .putExtra(GCMBroadcastReceiver.MESSAGE_EXPIRY_TIME_UTC, utc.format(new Date(System.currentTimeMillis() + expiresInMs)));
    }

    @Test
    public void aPushShowsANotificationThatOpensTheProgramAndItsExpiryAlarmCancelsIt() {
        new GCMBroadcastReceiver().onReceive(app, push("Your parking ends in 10 minutes", 10 * 60000));

        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your parking ends in 10 minutes", shadowOf(n).getContentText().toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), opens.getComponent().getClassName());

        // The alarm fires at the expiry. For 10 minutes, triggerAtTime must lie within 5 seconds
        // of now plus 600000 ms; the format drops milliseconds, so up to a second can be lost.
        ShadowAlarmManager.ScheduledAlarm kill = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent killIntent = shadowOf(kill.operation).getSavedIntent();
        assertEquals("us.mitavik.android.ACTION_SELF_WAKE_NOTIFICATION_CHECK", killIntent.getAction());
        assertTrue(Math.abs(kill.triggerAtTime - (System.currentTimeMillis() + 10 * 60000)) < 5000);

        // The alarm's intent, delivered to the same receiver, cancels the notification.
        new GCMBroadcastReceiver().onReceive(app, killIntent);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void anAlreadyExpiredPushShowsNothing() {
        new GCMBroadcastReceiver().onReceive(app, push("Street cleaning tomorrow", -60000));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aSessionReminderCountsDownItsPushedMinutesToParkingEnded() {
        Map<String, Object[]> alarms = new HashMap<String, Object[]>();
        // Session 7 is registered with the values 2 and true. The pushed SessionIdAlarm and
        // ParkingActionId extras name the same id.
        alarms.put("7", new Object[] {2, true});
        AppSettings.updateAlarmWithSessionId(app, alarms);
        // push extras are strings, the minutes too
        new GCMBroadcastReceiver().onReceive(app, push("Your parking ends in 2 minutes", 10 * 60000).putExtra("SessionIdAlarm", "7")
                .putExtra("ParkingActionId", "7").putExtra("Action", "ActiveSessions").putExtra("AlarmMinutes", "2"));

        // Moving the main looper on by 3 minutes passes the 2 pushed minutes, so the countdown has
        // reached its final text.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Parking Ended", shadowOf(n).getContentText().toString());
    }
}
