package us.mitavik.android.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import host.Host;
import host.HostRunner;
import stubs.server.mitavik.MitavikServer;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.screens.general.AmanoActivity;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.android.ui.screens.settings.ConfirmParkingActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.api.rest.core.AuthenticationTokenCache;

/** Program A's parking jobs, run through its start (intro, sign-in, main tabs) against the stand-in server. */
@RunWith(HostRunner.class)
public class ParkingJobsTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = signIn();
    }

    /** Signs the stand-in's driver in from the launcher, closing the stand-in's start-up notice whenever it shows. */
    static Host signIn() throws Exception {
        return signIn(null);
    }

    /** beforeSignIn runs once the stand-in is up, before the program's first call for the driver (test set-up). */
    static Host signIn(java.util.concurrent.Callable<?> beforeSignIn) throws Exception {
        Field token = AuthenticationTokenCache.class.getDeclaredField("instance"); // a fresh process: no token of an earlier server
        token.setAccessible(true);
        token.set(null, null);
        Host host = Host.start("A", null);
        if (beforeSignIn != null) beforeSignIn.call();
        for (int i = 0; i < 50 && host.dialog() == null; i++) host.settle(100);
        if (host.dialog() != null) host.click("button1");
        host.click("intro_sign_in_button");
        if (host.dialog() != null) host.click("button1");
        host.type("login_username_edittext", "driver@mail.example").type("login_password_edittext", "parking123")
                .click("login_sign_in_button").settle(1500);
        assertTrue(host.front() instanceof MainTabContainer);
        return host;
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    private static void step(NumberPicker picker) throws Exception {
        Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class); // as a swipe does
        m.setAccessible(true);
        m.invoke(picker, picker.getValue() + 1, true);
    }

    @Test
    public void parkingTabZoneToDurationPriceStartAndExtendFromSessions() throws Exception {
        host.type("tab_parking_zone_number_edittext", "999").click("tab_parking_park_button").settle(500);
        assertEquals(host.front().getString(net.sharewire.Nycdot.R.string.nyc_zone_not_found_msg),
                ((TextView) host.find("dialog_ok_message_textview")).getText().toString());
        host.click("dialog_ok_ok_button");

        host.type("tab_parking_zone_number_edittext", "101").click("tab_parking_park_button").settle(500);
        assertTrue(host.front() instanceof StartDurationActivity);
        step((NumberPicker) host.find("dialog_select_duration_hours_valuepicker"));
        step((NumberPicker) host.find("dialog_select_duration_minutes_valuepicker"));
        host.click("dialog_select_duration_ok_button").settle(1000);
        assertTrue(host.front() instanceof ConfirmParkingActivity);
        assertEquals("$5.35", ((TextView) host.find("total_cost_value")).getText().toString()); // 2 h at $2.50 + $0.35 fee
        host.click("button_start_parking").settle(1500);
        // started: the sessions tab shows the running session with its timer
        assertTrue(host.front() instanceof MainTabContainer);
        assertEquals("101", ((TextView) host.find("active_session_page_zone_id")).getText().toString());
        assertTrue(((TextView) host.find("active_session_page_activesessionstimer")).getText().toString().startsWith("1:59"));
        assertEquals("1", ((TextView) host.find("active_session_tab_overlay_counter_textview")).getText().toString());

        // extend it from the sessions tab
        host.click("active_session_page_extend_button").settle(500);
        assertTrue(host.front() instanceof StartDurationActivity);
        step((NumberPicker) host.find("dialog_select_duration_hours_valuepicker"));
        step((NumberPicker) host.find("dialog_select_duration_minutes_valuepicker"));
        host.click("dialog_select_duration_ok_button").settle(1000);
        assertTrue(host.front() instanceof ConfirmParkingActivity);
        host.click("button_start_parking").settle(1500);
        // the zone's longest stay is already paid: the server's refusal is shown
        assertEquals("The longest stay in this zone is 120 minutes", ((TextView) host.find("dialog_ok_message_textview")).getText().toString());
    }

    @Test
    public void zoneOfWholeHoursParksForTheHoursPicked() throws Exception {
        AppSettings settings = AppSettings.loadSettings(host.front()); // signed out, as the Settings tab's last row does
        settings.setPassword("");
        settings.saveSettings(host.front());
        host.close();
        String data = new String(Files.readAllBytes(Paths.get(MitavikServer.DATA_FILE)), StandardCharsets.UTF_8);
        File wholeHours = File.createTempFile("mitavik-whole-hours", ".json");
        wholeHours.deleteOnExit();
        // zone 101's hours come without minute values
        Files.write(wholeHours.toPath(), data.replaceFirst("\"maxMinutes\": 120,", "\"maxMinutes\": 120, \"wholeHours\": true,").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mitavik.dataFile", wholeHours.getPath());
        try {
            host = signIn();
        } finally {
            System.clearProperty("mitavik.dataFile");
        }
        host.type("tab_parking_zone_number_edittext", "101").click("tab_parking_park_button").settle(500);
        assertTrue(host.front() instanceof StartDurationActivity);
        step((NumberPicker) host.find("dialog_select_duration_hours_valuepicker"));
        host.click("dialog_select_duration_ok_button").settle(1000);
        assertTrue(host.front() instanceof ConfirmParkingActivity);
        assertEquals("$5.35", ((TextView) host.find("total_cost_value")).getText().toString()); // 2 h at $2.50 + $0.35 fee
    }

    @Test
    public void extendingASessionHandsTheConfirmationsResultToTheSessionsTab() throws Exception {
        host.type("tab_parking_zone_number_edittext", "101").click("tab_parking_park_button").settle(500);
        host.click("dialog_select_duration_ok_button").settle(1000); // 1 h
        host.click("button_start_parking").settle(1500);
        assertTrue(((TextView) host.find("active_session_page_activesessionstimer")).getText().toString().startsWith("0:59"));

        host.click("active_session_page_extend_button").settle(500);
        host.click("dialog_select_duration_ok_button").settle(1000); // 1 h more
        assertTrue(host.front() instanceof ConfirmParkingActivity);
        // the duration screen has closed: the confirmation's result (the old and new session ids) goes on to the sessions tab
        assertTrue((host.front().getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        host.click("button_start_parking").settle(1500);
        assertTrue(host.front() instanceof MainTabContainer);
        assertTrue(((TextView) host.find("active_session_page_activesessionstimer")).getText().toString().startsWith("1:59"));
    }

    @Test
    public void gatedGarageZoneShowsBarcodeUntilParked() throws Exception {
        host.type("tab_parking_zone_number_edittext", "201").click("tab_parking_park_button").settle(1500);
        assertTrue(host.front() instanceof AmanoActivity);
        // the gate admits the car: the garage's session appears on the account, and the next poll leaves the barcode screen
        assertEquals(201, SessionsAndHistoryTest.call("POST", "parking/active", "{\"InternalZoneCode\":\"2001\",\"VehicleId\":0,\"VehicleVrn\":\"ABC1234\",\"VehicleVrnState\":\"NY\"}"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        host.settle(1500);
        assertTrue(host.front() instanceof MainTabContainer);
        // a garage session counts the time parked up, not the time left down
        assertEquals("Time parked", ((TextView) host.find("active_session_page_title_textview")).getText().toString());
    }
}
