/*
 * Drives the signed-in parking app through its parking entry points and session tools against the
 * local test server, one scenario per test, each starting from its own sign-in stored in the host
 * field. Small helpers wrap the host: waitFor polls until a view id can be found, and await and
 * tap build on it to read text or click once the screen shows it. scan feeds a barcode result
 * straight into the main tab container. A plain HTTP helper reads the server's own answers so a
 * test can compare what the app shows with them, and the host is closed after every test that got
 * one.
 */
package us.mitavik.android.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import host.Host;
import host.HostRunner;
import net.sharewire.Nycdot.R;
import us.mitavik.android.ui.screens.general.AmanoActivity;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.android.ui.screens.general.VehicleLocationSelectionActivity;
import us.mitavik.android.ui.screens.help.HelpMenuActivity;
import us.mitavik.android.ui.screens.settings.ConfirmParkingActivity;
import us.mitavik.android.ui.screens.settings.VehicleSettingsActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.session.sessions.NfcSession;

/**
 * Program A's parking entries and the session tools, through its start against the stand-in: favourite and recent zones,
 * the longest-stay button, QR and NFC zone codes to the vehicle/space screen with start-stop parking, the gate scan list and its parking code,
 * changing the vehicle on the confirmation, and a session's reminder and promotion.
 */
@RunWith(HostRunner.class)
public class ParkingEntriesTest {
    /**
     * Assigned by each test from a sign-in; it stays null when the sign-in throws, which is why
     * stop checks it.
     */
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    /** The stand-in's answer to a GET as the driver (the NFC zone lookup a tag reader makes needs no account). */
    private static String get(String path) throws Exception {
        // The server's host and port come from the mitavik.restApiDomain system property, so the
        // request reaches whichever server the runner started, with the path appended under the
        // fixed api prefix.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("mitavik.restApiDomain") + "/phonixxapi/" + path).openConnection();
        // Basic authentication with the same driver account name and password the sign-in helper
        // uses, Base64-encoded as that scheme requires.
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("driver@mail.example:parking123".getBytes(StandardCharsets.UTF_8)));
        // For an error status, getInputStream throws instead of returning a body, so a failed
        // lookup fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String message() {
        // Waiting on the one-button dialog's message view means the dialog has opened before its
        // text is read.
        return await("dialog_ok_message_textview");
    }

    private String text(String id) {
        // find throws IllegalStateException when the view is absent, which waitFor relies on, so
        // callers wait first whenever the view may not be there yet.
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The text of the view once the front screen shows it (the stand-in's answers take their time on a busy machine). */
    private String await(String id) {
        waitFor(id);
        return text(id);
    }

    private void waitFor(String id) {
        // Polls for up to 15 seconds; an IllegalStateException from find counts as not there yet
        // rather than as a failure.
        host.until(() -> {
            try {
                host.find(id);
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        }, 15000);
    }

    private Host tap(String id) {
        waitFor(id);
        // Returns the host, so a further click or settle can be chained onto the tap.
        return host.click(id);
    }

    /** What a barcode scanner hands back to the parking tab. */
    private void scan(String format, String contents) {
        // Carries the two extras the parking tab reads from a scanner result: the barcode format
        // and its text.
        Intent result = new Intent().putExtra("SCAN_RESULT_FORMAT", format).putExtra("SCAN_RESULT", contents);
        ((MainTabContainer) host.front()).onActivityResult(2, Activity.RESULT_OK, result);
        // Gives the app a second to handle the scan, whether a zone lookup or an error dialog,
        // before the caller checks the outcome.
        host.settle(1000);
    }

    @Test
    public void favouriteZoneWithTheLongestStayThenTheRecentZone() throws Exception {
        // The callable adds internal zone code 1003 as a favourite after the server is up but
        // before the app first loads the driver's data, so the favourites list holds it at
        // sign-in.
        host = ParkingJobsTest.signIn(() -> SessionsAndHistoryTest.call("POST", "account/favoritezones", "{\"internalZoneCode\":\"1003\",\"description\":\"Pier\"}"));
        // The left toggle button shows the favourites list, and row 0 is expected to be the
        // favourite added above.
        tap("two_button_toggle_bar_left_button_linearlayout").row("tab_parking_favorite_zones_listview", 0);
        host.until(() -> host.front() instanceof StartDurationActivity, 15000);
        // zone 103 allows 2 h 45 min: the longest-stay button picks the hour 2 and the minutes 45, not the positions 2 and 45
        tap("dialog_select_duration_max_duration_button").click("dialog_select_duration_ok_button").settle(1000);
        host.until(() -> host.front() instanceof ConfirmParkingActivity, 15000);
        assertEquals("2h 45m", await("label_parking_duration"));
        // The duration chosen by the longest-stay button sets the price checked here.
        assertEquals("$5.85", text("total_cost_value")); // 2.75 h at $2.00 + $0.35 fee
        tap("button_start_parking").settle(1500);
        // Starting hands over to the sessions page, whose zone id shows the zone of the new
        // session.
        assertEquals("103", await("active_session_page_zone_id"));

        // the parked zone is now a recent zone
        ((MainTabContainer) host.front()).switchTab(MainTabContainer.TAB_PARKING);
        // The right toggle button shows the recent zones; tapping row 0, the zone just parked in,
        // must reopen the duration screen.
        host.settle(500).click("two_button_toggle_bar_right_button_linearlayout");
        host.row("tab_parking_recently_used_listview", 0);
        host.until(() -> host.front() instanceof StartDurationActivity, 15000);
    }

    @Test
    public void qrAndNfcZoneCodesLeadToSpaceChoiceAndStartStopParking() throws Exception {
        host = ParkingJobsTest.signIn();
        // The first link is refused as a wrong QR code, and the second, a zone link for zone 999,
        // as no such zone; each dialog is closed before the next scan.
        scan("QR_CODE", "http://scan-host.example/scan/spring");
        assertEquals(host.front().getString(R.string.tab_parking_wrong_qr_dialog_message), message());
        tap("dialog_ok_ok_button");
        scan("QR_CODE", "http://scan-host.example/qr/999");
        assertEquals(host.front().getString(R.string.tab_parking_no_such_zone_error_dialog_message), message());
        tap("dialog_ok_ok_button");

        // an NFC tag's zone comes back to the tabs as a session; the parking tab takes it up when it shows again
        String zone = new org.json.JSONObject(get("zone/nfc/104")).getJSONArray("zones").getJSONObject(0).toString();
        MainTabContainer tabs = (MainTabContainer) host.front();
        host.launch(new Intent(tabs, HelpMenuActivity.class)); // stands for the tag reader's screen
        // Result code 0 with the NfcSession class name as the extra key and a JSON object wrapping
        // the zone; it is delivered while another screen is in front, so going back makes the
        // parking tab show again and take the session up.
        tabs.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra(NfcSession.class.getName(), "{\"zone\":" + zone + "}"));
        host.back();
        host.until(() -> host.front() instanceof VehicleLocationSelectionActivity, 15000);
        assertEquals("104", await("zone_selection_view_zone_number_edittext"));
        // Backing out of the space choice puts the tabs in front again, which scan needs because
        // it casts the front screen to MainTabContainer.
        host.back();

        scan("QR_CODE", "http://scan-host.example/qr/104");
        host.until(() -> host.front() instanceof VehicleLocationSelectionActivity, 15000);
        // The zone lookup answers asynchronously, so the test settles and then waits for the space
        // field before typing into it.
        host.settle(1000);
        waitFor("vehicle_location_selection_space_number_edittext");
        // Space 99 must be refused with the invalid-space dialog; space 7 then passes on to the
        // start-stop confirmation.
        host.type("vehicle_location_selection_space_number_edittext", "99").click("vehicle_location_selection_continue_button").settle(1000);
        assertEquals(host.front().getString(R.string.vehicle_location_selection_space_invalid_error_dialog_message), message());
        tap("dialog_ok_ok_button");
        host.type("vehicle_location_selection_space_number_edittext", "7").click("vehicle_location_selection_continue_button").settle(1000);
        // Start-stop parking goes from the space choice straight to this confirm button, with no
        // duration screen, and then returns to the tabs.
        tap("dialog_start_stop_confirm_start_parking_button").settle(1500);
        host.until(() -> host.front() instanceof MainTabContainer, 15000);
        assertEquals("104", await("active_session_page_zone_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the code's pixels are read back
    public void gateScanListGeneratesTheParkingCodeAndRegistersATicketOnce() throws Exception {
        host = ParkingJobsTest.signIn();
        host.row("tab_parking_scan_list", 0);
        // The wait needs the image view to be shown, not only the gate screen to be in front,
        // before the bitmap is read.
        host.until(() -> host.front() instanceof AmanoActivity && host.find("amano_qr_code_imageview").isShown(), 15000);
        Bitmap code = ((BitmapDrawable) ((ImageView) host.find("amano_qr_code_imageview")).getDrawable()).getBitmap();
        // The pixels are copied row by row into ARGB ints, with a stride equal to the width, which
        // is the form RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // PURE_BARCODE lets the reader treat the bitmap as an unrotated code with nothing else
        // around it, which a generated image is.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(new org.json.JSONObject(get("account/barcode")).getString("barcode"), read); // the gate reads the account's code
        host.back();

        // The same ticket number goes in twice: the first entry must be accepted and the second
        // refused, so a ticket registers only once.
        for (int expected : new int[] {R.string.eval_flow_ticket_accepted, R.string.eval_flow_ticket_refused}) {
            host.row("tab_parking_scan_list", 1);
            // The ticket field is not looked up by id here; the first EditText in the dialog's
            // window is the one filled.
            firstEditText(host.dialog().getWindow().getDecorView()).setText("4411220033");
            // button1 is the platform dialog's positive button.
            tap("button1").settle(500);
            assertEquals(host.front().getString(expected), message());
            tap("dialog_ok_ok_button");
        }
    }

    /**
     * Depth-first search of a view tree that returns the first EditText in child order, or null
     * when the tree holds none.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void confirmationChangesTheVehicle() throws Exception {
        // Adds a second vehicle on the server before sign-in, so the vehicle list has one to
        // switch to.
        host = ParkingJobsTest.signIn(() -> SessionsAndHistoryTest.call("POST", "account/vehicles", "{\"vrn\":\"XYZ789\",\"state\":\"NJ\",\"country\":\"US\"}"));
        host.type("tab_parking_zone_number_edittext", "101").click("tab_parking_park_button").settle(500);
        tap("dialog_select_duration_ok_button").settle(1000);
        host.until(() -> host.front() instanceof ConfirmParkingActivity, 15000);
        // The confirmation first shows the account's default vehicle; after row 0 of the vehicle
        // list is picked, it must show the added vehicle.
        assertEquals("(NY) ABC1234", await("vehicle_number"));
        tap("edit_parking_vehicle").settle(1000);
        host.until(() -> host.front() instanceof VehicleSettingsActivity, 15000);
        host.row("settings_vehicle_vehicles_listview", 0);
        assertEquals("(NJ) XYZ789", await("vehicle_number"));
        tap("button_start_parking").settle(1500);
        // contains is used here because the session page's exact format for the vehicle number is
        // not what the test checks.
        assertTrue(await("active_session_page_vehicle_number").contains("XYZ789"));
    }

    @Test
    public void sessionReminderIsSetAndTheSessionsPromotionIsChargedOnStop() throws Exception {
        host = ParkingJobsTest.signIn();
        // Creates the session on the server with a promotion code, outside the app; 201 is HTTP
        // Created, and the reminder check below counts on a 120-minute session.
        assertEquals(201, SessionsAndHistoryTest.call("POST", "parking/active", "{\"InternalZoneCode\":\"1001\",\"VehicleVrn\":\"ABC1234\",\"VehicleVrnState\":\"NY\",\"promoCode\":\"HALFOFF\"}"));
        ((MainTabContainer) host.front()).switchTab(MainTabContainer.TAB_SESSIONS);
        host.settle(1500);
        // Idling the main looper for a second lets the sessions tab load the session that was
        // started outside the app.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        tap("parking_reminder_layout");
        android.widget.NumberPicker picker = (android.widget.NumberPicker) host.find("dialog_select_duration_minutes_valuepicker");
        picker.setValue(2); // Alarm Off, 5, 10, ...
        tap("dialog_select_duration_ok_button");
        assertEquals("10 min", await("parking_reminder_time"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.front().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Time from the alarm to the session's end: 120 minutes minus (trigger time − now). For
        // example, a trigger 110 minutes from now gives 10 minutes, the chosen reminder; the check
        // allows a minute's slack for the time the test has spent.
        long untilStop = 120 * 60000L - (alarm.getTriggerAtMs() - System.currentTimeMillis());
        assertTrue("reminder " + untilStop + " ms before the stop", Math.abs(untilStop - 10 * 60000L) < 60000L);

        // Stop, then confirm with the alert's bottom button.
        tap("active_session_page_stop_button").click("alert_dialog_button_bottom").settle(1000);
        // 1 minute at $2.50/h is $0.04, half off with the session's promotion, plus the $0.35 fee
        assertEquals("$0.37", await("parking_total_cost"));
        // Stopping must cancel the reminder, so that same scheduled alarm may no longer be listed.
        assertFalse(alarms.getScheduledAlarms().contains(alarm));
    }
}
