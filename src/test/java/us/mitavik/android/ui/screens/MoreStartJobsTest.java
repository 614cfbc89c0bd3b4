/*
 * Drives three start-up flows through the Host helper and Robolectric. An IVR account opened by
 * username and password gets an e-mail entered and ends up signed in with that e-mail on its
 * profile. A build whose config names no test domain counts as Production, and pressing back
 * leaves the intro screen in front. The debug screen, when launched directly, still sets the build
 * target, location override and registration id. Barometric sends one install ping to a local
 * attribution server and clears a first-run flag, so a later start sends nothing.
 */
package us.mitavik.android.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import host.Host;
import host.HostRunner;
import host.MitavikServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.server.attribution.AttributionServer;
import us.mitavik.android.ui.screens.base.Barometric;
import us.mitavik.android.ui.screens.base.DebugOverrideData;
import us.mitavik.android.ui.screens.debug.DebugOptionsActivity;
import us.mitavik.android.ui.screens.general.IVRActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.session.sessions.UserSession;

/** The IVR e-mail screen, the debug options and the attribution ping. */
@RunWith(HostRunner.class)
public class MoreStartJobsTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    @Test
    public void ivrAccountAddsItsEmailAndIsSignedIn() throws Exception {
        host = Host.start("A", null);
        // Registers the account on the server first, so the credentials passed to the IVR screen
        // match an existing account.
        MitavikServers.register(System.getProperty("mitavik.restApiDomain"), "caller@example.com", "2125550123", "Phone2024");
        // IVRActivity is launched directly, with the credentials as extras.
        host.launch(new Intent(host.front(), IVRActivity.class).putExtra("username", "2125550123").putExtra("password", "Phone2024"));
        assertTrue(host.front() instanceof IVRActivity);

        host.type("ivr_email_edit_text", "caller.new@example.com").click("ivr_update_button");
        // Updating the e-mail leads to MainTabContainer within 10 seconds, and the signed-in
        // session's profile holds the new address.
        host.until(() -> host.front() instanceof MainTabContainer, 10000);
        assertEquals("caller.new@example.com",
                ((MainTabContainer) host.front()).getSession(UserSession.class).record.getUserProfile().getEmail());
    }

    @Test
    public void debugOptionsOverrideTheBuildTargetButAreNotOfferedInAProductionBuild() throws Exception {
        host = Host.start("A", null);
        // The dialog shown at start is dismissed through its button1.
        host.until(() -> host.dialog() != null, 10000).click("button1");
        // res/raw/config names no test domain, so this build counts as Production: holding back does nothing
        assertEquals(us.mitavik.android.config.Configuration.BuildTarget.Production,
                us.mitavik.android.config.Configuration.getInstance().getBuildTarget());
        android.app.Activity intro = host.front();
        // A back key press goes to the intro screen, which must still be in front 3.5 seconds
        // later.
        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle(3500);
        assertTrue(host.front() == intro);

        // The debug screen is still reachable by an explicit intent.
        host.launch(new Intent(intro, DebugOptionsActivity.class));
        assertTrue(host.front() instanceof DebugOptionsActivity);

        // Picking row 0 stores that row's text as the build target override and shows it in the
        // current target label.
        host.row("debug_options_target_listview", 0);
        String target = (String) ((android.widget.ListView) host.find("debug_options_target_listview")).getAdapter().getItem(0);
        assertEquals(target, DebugOverrideData.getInstance().buildTargetOverride);
        assertEquals("(Current target is: " + target + ")", ((TextView) host.find("debug_options_current_target_textview")).getText().toString());

        host.click("debug_options_register_gcm_button");
        // Registration finishes later, so the test waits up to 5 seconds for the id field to
        // become non-empty.
        host.until(() -> ((TextView) host.find("debug_options_register_gcm_registration_id_textview")).length() > 0, 5000);

        // a searched place becomes the location override, in degrees
        host.type("debug_options_location_search_edittext", "washington square").click("debug_options_location_search_imageview");
        // The latitude override is zero until the search stores a value, so the wait ends once a
        // latitude is set.
        host.until(() -> DebugOverrideData.getInstance().latitudeOverride != 0, 10000);
        assertEquals(40.7308, DebugOverrideData.getInstance().latitudeOverride, 1e-6);
    }

    @Test
    public void theFirstStartPingsTheAttributionTrackerOnce() throws Exception {
        AttributionServer tracker = null;
        // Retries binding the tracker to port 80 every 200 ms for up to 15 seconds. Only a
        // BindException is retried, and it is rethrown after the deadline.
        for (long end = System.currentTimeMillis() + 15000; tracker == null; Thread.sleep(200)) {
            try {
                tracker = new AttributionServer(80).start();   // the tracker's port; another run on this machine may hold it
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        try {
            // Starting Barometric sends the ping. The loop idles the main looper until the tracker
            // has a ping or 10 seconds pass.
            Barometric barometric = Robolectric.buildActivity(Barometric.class).setup().get();
            long end = System.currentTimeMillis() + 10000;
            while (tracker.pings().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            List<Map<String, String>> pings = tracker.pings();
            // Expects exactly one ping, tagged install with ppt 1001, and expects the activity to
            // finish itself.
            assertEquals(1, pings.size());
            assertEquals("1001", pings.get(0).get("ppt"));
            assertEquals("install", pings.get(0).get("event"));
            assertTrue(barometric.isFinishing());

            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Barometric", 0);
            end = System.currentTimeMillis() + 5000;
            while (prefs.getBoolean("Barometric_First_Run", true) && System.currentTimeMillis() < end) Thread.sleep(50);
            assertFalse(prefs.getBoolean("Barometric_First_Run", true));

            // A second start with the flag cleared must send no further ping. The 500 ms wait and
            // the idle give it the chance to send one.
            Robolectric.buildActivity(Barometric.class).setup();
            Thread.sleep(500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals("the install is not reported again", 1, tracker.pings().size());
        } finally {
            // Stopping in finally frees port 80 for the next run.
            tracker.stop();
        }
    }
}
