package us.mitavik.android.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.Host;
import host.HostRunner;
import us.mitavik.android.ui.screens.settings.ConfirmParkingActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryDetailsActivity;
import us.mitavik.android.ui.screens.settings.PaymentHistoryDetailsActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;

/** Program A's start-stop zone parked by its number and stopped on the sessions tab, then parking history with details and payment history from the Settings tab, through its start against the stand-in. */
@RunWith(HostRunner.class)
public class SessionsAndHistoryTest {
    private Host host;

    /** One call to the stand-in as the driver (other tests' set-up). */
    static int call(String method, String path, String body) throws Exception {
        URL url = new URL("http://" + System.getProperty("mitavik.restApiDomain") + "/phonixxapi/" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("driver@mail.example:parking123".getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    @Before
    public void start() throws Exception {
        host = ParkingJobsTest.signIn();
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    @Test
    public void startStopZoneByNumberStoppedThenParkingAndPaymentHistory() throws Exception {
        // zone 104 runs until stopped: its number goes straight to the confirmation, which starts it without a space
        host.type("tab_parking_zone_number_edittext", "104").click("tab_parking_park_button");
        host.until(() -> host.front() instanceof ConfirmParkingActivity, 15000);
        host.click("button_start_parking").settle(1500);
        host.until(() -> host.front() instanceof MainTabContainer, 15000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // layout frames: the pager lays its pages out
        assertEquals("104", ((TextView) host.find("active_session_page_zone_id")).getText().toString());
        host.click("active_session_page_stop_button").click("alert_dialog_button_bottom").settle(1000);
        // stopped: the summary shows what the stand-in charged (1 minute at $3.00/h plus the $0.35 fee)
        assertEquals("$0.40", ((TextView) host.find("parking_total_cost")).getText().toString());
        assertEquals("104", ((TextView) host.find("parking_zone_number")).getText().toString());

        ((MainTabContainer) host.front()).switchTab(MainTabContainer.TAB_SETTINGS);
        host.settle(500).row("tab_settings_listview", 7);
        host.until(() -> host.front() instanceof ParkingHistoryActivity, 5000);
        host.settle(1500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        host.row("settings_parking_history_listview", 0);
        assertTrue(host.front() instanceof ParkingHistoryDetailsActivity);
        assertEquals("104", ((TextView) host.find("parking_history_details_zone_number_textview")).getText().toString());
        assertEquals("$0.40", ((TextView) host.find("parking_history_details_total_cost_textview")).getText().toString());

        host.back().back().row("tab_settings_listview", 8);
        host.until(() -> host.front() instanceof PaymentHistoryDetailsActivity, 5000);
        host.settle(1500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // payment history: the stopped session's order with its one payment item
        ExpandableListAdapter payments = ((ExpandableListView) host.find("settings_payment_history_listview")).getExpandableListAdapter();
        assertEquals(1, payments.getGroupCount());
        assertEquals(1, payments.getChildrenCount(0));
    }
}
