package us.mitavik.android.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import us.mitavik.android.ui.screens.settings.ParkingHistoryActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryDetailsActivity;
import us.mitavik.android.ui.screens.settings.PaymentHistoryDetailsActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;

/** Program A's sessions tab (stop a start-stop session), parking history with details and payment history, through its start against the stand-in. */
@RunWith(HostRunner.class)
public class SessionsAndHistoryTest {
    private Host host;

    /** One call to the stand-in as the driver (test set-up: a start-stop session in zone 101). */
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
        assertEquals(201, call("POST", "parking/active", "{\"InternalZoneCode\":\"1001\",\"VehicleVrn\":\"ABC1234\",\"VehicleVrnState\":\"NY\"}"));
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    @Test
    public void stopSessionThenParkingAndPaymentHistory() throws Exception {
        ((MainTabContainer) host.front()).switchTab(MainTabContainer.TAB_SESSIONS);
        host.settle(1500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // layout frames: the pager lays its pages out
        host.click("active_session_page_stop_button").click("alert_dialog_button_bottom").settle(1000);
        // stopped: the summary shows what the stand-in charged (1 minute at $2.50/h plus the $0.35 fee)
        assertEquals("$0.39", ((TextView) host.find("parking_total_cost")).getText().toString());
        assertEquals("101", ((TextView) host.find("parking_zone_number")).getText().toString());

        host.front().startActivity(new Intent(host.front(), ParkingHistoryActivity.class));
        host.settle(1500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        host.row("settings_parking_history_listview", 0);
        assertTrue(host.front() instanceof ParkingHistoryDetailsActivity);
        assertEquals("101", ((TextView) host.find("parking_history_details_zone_number_textview")).getText().toString());
        assertEquals("$0.39", ((TextView) host.find("parking_history_details_total_cost_textview")).getText().toString());

        host.front().startActivity(new Intent(host.front(), PaymentHistoryDetailsActivity.class));
        host.settle(1500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // payment history: the stopped session's order with its one payment item
        ExpandableListAdapter payments = ((ExpandableListView) host.find("settings_payment_history_listview")).getExpandableListAdapter();
        assertEquals(1, payments.getGroupCount());
        assertEquals(1, payments.getChildrenCount(0));
    }
}
