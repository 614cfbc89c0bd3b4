/*
 * Starts the app from its launcher against the local test server and checks its first screens: the
 * start-up notice and tutorial, the force-upgrade notice, sign-up, sign-in with a right and a
 * wrong password, the five main tabs and sign-out, on-screen layout, and masked password fields.
 * Before each test, reflection clears static flags of the intro and tab screens and the cached
 * authentication token, so every test behaves like a fresh launch. After each test, the host is
 * closed and any substitute data-file property is cleared. startAndDismissNotice is the shared
 * opening for tests that go past the notice.
 */
package us.mitavik.android.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import host.Host;
import host.HostRunner;

import net.sharewire.Nycdot.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.screens.general.IntroActivity;
import us.mitavik.android.ui.screens.general.LoginActivity;
import us.mitavik.android.ui.screens.registration.RegistrationInfoActivity;
import us.mitavik.android.ui.screens.settings.ChangePasswordActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;

/** Program A from its launcher, through the start host against the stand-in server. */
@RunWith(HostRunner.class)
public class ProgramStartTest {
    /**
     * Stays null when a test fails before starting the host, which is why stop checks it.
     */
    private Host host;

    @Before
    public void resetNoticeFlags() throws Exception {
        // static "already shown this process" flags of the screens: each test is a fresh app start
        java.lang.reflect.Field f = IntroActivity.class.getDeclaredField("isNotificationDisplayed");
        f.setAccessible(true);
        f.set(null, false);
        f = MainTabContainer.class.getDeclaredField("isNotificationDisplayed");
        f.setAccessible(true);
        f.set(null, false);
        f = us.mitavik.api.rest.core.AuthenticationTokenCache.class.getDeclaredField("instance");
        f.setAccessible(true); // no token of an earlier test's server
        f.set(null, null);
    }

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
        // Cleared even when no test set it, so a force-upgrade data file never carries over into
        // the next test.
        System.clearProperty("mitavik.dataFile");
    }

    private String dialogText() {
        // The whole view tree as text while a dialog is open, otherwise null; used as an assertion
        // message so a failure shows what the dialog holds.
        return host.dialog() == null ? null : host.tree();
    }

    private Host startAndDismissNotice() throws Exception {
        host = Host.start("A", null);
        // Waits up to 10 seconds for the notice, then confirms it with the dialog's positive
        // button.
        host.until(() -> host.dialog() != null, 10000);
        host.click("button1");
        return host;
    }

    @Test
    public void introShowsTheStartUpNoticeThenTheTutorialPages() throws Exception {
        host = Host.start("A", null);
        host.until(() -> host.dialog() != null, 10000);
        assertTrue(dialogText(), dialogText().contains("Welcome to the parking service"));
        host.click("button1");
        assertNull(host.dialog());
        assertTrue(host.front() instanceof IntroActivity);
        // The tutorial pager's adapter must hold 5 pages.
        assertEquals(5, ((ViewPager) host.find("intro_viewpager")).getAdapter().getCount());
    }

    /** The stand-in's start-up notice becomes a force upgrade (a data file served in place of the usual one). */
    private static void serveForceUpgradeNotice() throws Exception {
        // Reads the usual data file from a path relative to the working directory and switches
        // nextAction from DoNothing to ForceClose; replaceFirst changes only the first match.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/stubs/server/mitavik/mitavik-data.json")), StandardCharsets.UTF_8);
        File upgrade = File.createTempFile("mitavik-upgrade", ".json");
        upgrade.deleteOnExit();
        Files.write(upgrade.toPath(), data.replaceFirst("\"nextAction\": \"DoNothing\"", "\"nextAction\": \"ForceClose\"").getBytes(StandardCharsets.UTF_8));
        // The temp file is deleted when the JVM exits, and the property pointing at it is cleared
        // in stop.
        System.setProperty("mitavik.dataFile", upgrade.getPath());
    }

    @Test
    public void forceUpgradeNoticeCannotBeDismissedAndEndsTheApp() throws Exception {
        serveForceUpgradeNotice();

        host = Host.start("A", null);
        host.until(() -> host.dialog() != null, 10000);
        // Back must not close the notice.
        host.back();
        assertNotNull("the upgrade notice stays", host.dialog());
        IntroActivity intro = (IntroActivity) host.front();
        // Confirming the notice must finish the intro screen, which ends the app.
        host.click("button1");
        assertTrue(intro.isFinishing());
    }

    @Test
    public void forceUpgradeNoticeHoldsBackTheAutomaticSignInOfAStoredAccount() throws Exception {
        serveForceUpgradeNotice();
        // A bare activity supplies a Context for writing the settings as an earlier run would have
        // left them, before the app starts.
        android.app.Activity earlierRun = Robolectric.buildActivity(android.app.Activity.class).get(); // signed in on an earlier run
        AppSettings settings = AppSettings.loadSettings(earlierRun);
        settings.setUsername("demo@example.com");
        // The password is stored encrypted with the login flow's own key, the form the app reads
        // back.
        settings.setPassword(LoginFlow.encrypt("Parking2024", LoginFlow.sKey));
        settings.saveSettings(earlierRun);

        // The settle gives an automatic sign-in time to happen; the intro with its notice must
        // still be in front afterwards.
        host = Host.start("A", null).settle(4000);
        assertTrue(host.front().getClass().getName(), host.front() instanceof IntroActivity);
        assertNotNull("the upgrade notice stays in front", host.dialog());
    }

    @Test
    public void signUpOpensRegistration() throws Exception {
        startAndDismissNotice().click("intro_sign_up_button");
        assertTrue(host.front() instanceof RegistrationInfoActivity);
    }

    @Test
    public void signInWithAStoredAccountOpensTheFiveTabsAndSignsOut() throws Exception {
        startAndDismissNotice().click("intro_sign_in_button");
        assertTrue(host.front() instanceof LoginActivity);
        host.type("login_username_edittext", "demo@example.com").type("login_password_edittext", "Parking2024").click("login_sign_in_button");
        host.until(() -> host.front() instanceof MainTabContainer, 10000);

        MainTabContainer main = (MainTabContainer) host.front();
        // The session's profile email shows which account the server signed in.
        assertEquals("demo@example.com", main.getSession(UserSession.class).record.getUserProfile().getEmail());
        List<String> tabs = new ArrayList<>();
        android.view.ViewGroup bar = (android.view.ViewGroup) host.find("tab_container_tab_bar_linearlayout");
        for (int i = 0; i < bar.getChildCount(); i++)
            tabs.add(((TextView) bar.getChildAt(i).findViewById(R.id.tab_control_tab_caption_textview)).getText().toString());
        assertEquals(java.util.Arrays.asList("Parking", "Sessions", "Zone Map", "Find My Car", "Settings"), tabs);

        Class<?>[] tabClasses = { us.mitavik.android.ui.screens.tabs.ParkingTab.class, us.mitavik.android.ui.screens.tabs.SessionsTab.class,
                us.mitavik.android.ui.screens.tabs.ZoneMapTab.class, us.mitavik.android.ui.screens.tabs.FindMyCarTab.class,
                us.mitavik.android.ui.screens.tabs.SettingsTab.class };
        // Each tab index from 4 down to 0 must put the matching fragment class into the tab
        // container.
        for (int tab = tabClasses.length - 1; tab >= 0; tab--) {
            main.switchTab(tab);
            host.settle(300);
            assertEquals(tabClasses[tab], main.getSupportFragmentManager().findFragmentById(R.id.tab_container_tab_container_linearlayout).getClass());
        }

        // The tutorial overlay is closed first; tab area index 4 is the Settings tab.
        host.click("help_tutorial_close_button").click("tab_control_tab_area_linearlayout", 4); // the Settings tab's last row signs out
        // The last row's index is the list count minus one; tapping it must lead back to the intro
        // screen.
        host.row("tab_settings_listview", ((ListView) host.find("tab_settings_listview")).getCount() - 1);
        assertTrue(host.front() instanceof IntroActivity);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheSignInScreenStays() throws Exception {
        startAndDismissNotice().click("intro_sign_in_button");
        host.type("login_username_edittext", "demo@example.com").type("login_password_edittext", "Wrong2024").click("login_sign_in_button");
        // The refusal appears as a dialog; the test expects the timeout message string there and
        // no user session on the sign-in screen.
        host.until(() -> host.dialog() != null, 10000);
        assertTrue(host.front() instanceof LoginActivity);
        String message = ((TextView) host.find("dialog_ok_message_textview")).getText().toString();
        assertEquals(host.front().getString(R.string.network_error_timeout_new), message);
        assertNull(((LoginActivity) host.front()).getSession(UserSession.class));
    }

    /** Each named view has a height and lies inside the front window, where a user sees it. */
    private void assertInsideWindow(String... ids) {
        // The decor view's height is the height of the front window.
        int windowHeight = host.front().getWindow().getDecorView().getHeight();
        for (String id : ids) {
            View v = host.find(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // For example, in a window 1920 high, a view at y=1800 with height 200 ends at 2000
            // and fails; a view with height 0 fails as well.
            assertTrue(id + " at y=" + at[1] + " height " + v.getHeight() + " in a window of " + windowHeight,
                    v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= windowHeight);
        }
    }

    @Test
    public void signInFormAndParkingTabShowInsideTheWindow() throws Exception {
        startAndDismissNotice().click("intro_sign_in_button");
        assertInsideWindow("login_username_edittext", "login_password_edittext", "login_sign_in_button");
        host.type("login_username_edittext", "demo@example.com").type("login_password_edittext", "Parking2024").click("login_sign_in_button");
        host.until(() -> host.front() instanceof MainTabContainer, 10000);
        assertInsideWindow("tab_parking_zone_number_edittext", "tab_parking_park_button");
    }

    @Test
    public void passwordFieldsOfSignUpAndPasswordChangeAreMasked() throws Exception {
        startAndDismissNotice().click("intro_sign_up_button");
        assertTrue(((TextView) host.find("registration_info_password_edittext")).getTransformationMethod() instanceof PasswordTransformationMethod);
        host.back().click("intro_sign_in_button");
        host.type("login_username_edittext", "demo@example.com").type("login_password_edittext", "Parking2024").click("login_sign_in_button");
        host.until(() -> host.front() instanceof MainTabContainer, 10000);
        ((MainTabContainer) host.front()).switchTab(MainTabContainer.TAB_SETTINGS);
        // Settings row 5 opens the profile screen, which holds the change-password button.
        host.settle(500).row("tab_settings_listview", 5).click("settings_profile_change_password_button");
        assertTrue(host.front() instanceof ChangePasswordActivity);
        for (String id : new String[] { "settings_change_password_old_password_edittext", "settings_change_password_new_password_edittext",
                "settings_change_password_confirm_password_edittext" })
            assertTrue(id, ((TextView) host.find(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
