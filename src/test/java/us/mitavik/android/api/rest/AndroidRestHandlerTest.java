/*
 * Sends real conversations through a screen's apiCall to the server that the base class provides.
 * The tests check that the stored account supplies the credentials and that the result comes back
 * on the main looper. They also check that each failure opens the handler's error dialog, with its
 * message chosen by cause: an expired session, the server's own text, or a timeout when nothing
 * listens. Before each test, a new account's username and encrypted password are saved in
 * AppSettings. The call helper then idles the main looper until one of the handler's callbacks has
 * run.
 */
package us.mitavik.android.api.rest;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;

import net.sharewire.Nycdot.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

import us.mitavik.android.config.AndroidRestConfiguration;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.screens.help.AboutActivity;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.GetProfileConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.PutProfileConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.PostVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.StandInServerTest;
import us.mitavik.api.rest.core.UserCredentials;
import us.mitavik.api.rest.data.Profile;
import us.mitavik.api.rest.data.Vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls made by a screen through BaseActivity.apiCall: AndroidRestCommunicator runs them off the main thread and hands the
 * outcome to the AndroidRestHandler on the main thread; failures end in the handler's dialogs.
 */
public class AndroidRestHandlerTest extends StandInServerTest {

    private AboutActivity screen;
    private UserCredentials user;
    /**
     * Set by onSuccess, so a test can check which looper delivered the result.
     */
    private Looper successLooper;

    @Before
    public void signIn() throws Exception {
        user = newAccount();
        // The screen supplies apiCall and the fragment manager that holds the error dialog.
        // setup() takes it through its lifecycle before settings are loaded from it.
        screen = Robolectric.buildActivity(AboutActivity.class, new Intent().putExtra("URL", "about:blank")).setup().get();
        AppSettings settings = AppSettings.loadSettings(screen);
        settings.setUsername(user.getUsername());
        // The password is stored encrypted with LoginFlow's key, in the form that the stored
        // settings hold.
        settings.setPassword(LoginFlow.encrypt(user.getPassword(), LoginFlow.sKey));
        settings.saveSettings(screen);
    }

    /** Makes the call as a screen does and waits until its handler has run on the main thread. */
    private <T extends Conversation> boolean call(T conversation, boolean sendCredentials) throws InterruptedException {
        // Index 0 records that either callback ran, and index 1 that the callback was onSuccess.
        // An array lets the anonymous handler write to them.
        final boolean[] outcome = new boolean[2];
        screen.apiCall(conversation, new AndroidRestHandler<T>() {
            @Override
            public void onSuccess() {
                successLooper = Looper.myLooper();
                outcome[0] = outcome[1] = true;
            }

            @Override
            public void onFailure() {
                outcome[0] = true;
                // Calling super keeps the handler's own failure behaviour, which shows the dialog
                // that errorDialogMessage reads.
                super.onFailure();
            }
        }, AndroidRestCommunicator.LoadingModes.AlwaysShow, sendCredentials);
        // Polls for up to 30 seconds. Each pass idles the main looper so that callbacks posted
        // from the background call get to run.
        long deadline = System.currentTimeMillis() + 30000;
        while (!outcome[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the handler was not called", outcome[0]);
        return outcome[1];
    }

    private String errorDialogMessage() {
        // Idles first, so a dialog posted along with the failure is attached before the fragment
        // is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("android_rest_handler_error_dialog");
        return ((TextView) dialog.getDialog().findViewById(R.id.dialog_ok_message_textview)).getText().toString();
    }

    @Test
    public void theStoredAccountIsUsedAndTheResultArrivesOnTheMainThread() throws Exception {
        GetProfileConversation profile = new GetProfileConversation();
        assertTrue(call(profile, true));
        assertSame(Looper.getMainLooper(), successLooper);
        assertEquals(user.getUsername(), profile.getProfile().getEmail());
    }

    @Test
    public void a401ShowsSessionExpiredAndClearsTheStoredPassword() throws Exception {
        Profile changes = new Profile();
        changes.setNewPassword("changed123"); // from another device: this device's token ends
        PutProfileConversation change = new PutProfileConversation();
        change.setProfile(changes);
        // The change succeeds while the old session still works.
        assertTrue(call(change, true));

        // The same stored credentials now fail. The handler shows the session-expired text and
        // blanks the saved password.
        assertTrue(!call(new GetProfileConversation(), true));
        assertEquals(screen.getString(R.string.network_error_session_expired), errorDialogMessage());
        assertEquals("", AppSettings.loadSettings(screen).getPassword());

        // Signing in again with the new password gets a fresh token.
        AppSettings settings = AppSettings.loadSettings(screen);
        settings.setPassword(LoginFlow.encrypt("changed123", LoginFlow.sKey));
        settings.saveSettings(screen);
        assertTrue(call(new GetProfileConversation(), true));
    }

    @Test
    public void theServerMessageIsShown() throws Exception {
        Vehicle car = new Vehicle();
        car.setVrn("TWICE1");
        // Adds the same plate twice. assertEquals(i == 0, ...) expects the first POST to succeed
        // and the second to fail, which leaves the server's message in the dialog.
        for (int i = 0; i < 2; i++) {
            PostVehicleConversation add = new PostVehicleConversation();
            add.setVehicle(car);
            assertEquals(i == 0, call(add, true));
        }
        assertEquals("This vehicle is already on your account", errorDialogMessage());
    }

    @Test
    public void noAnswerShowsTheTimeoutMessage() throws Exception {
        int closedPort;
        // Binding to port 0 lets the system pick a free port. Closing the socket right away leaves
        // a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the configured domain at that closed port. Credentials are not sent, so no
        // sign-in is attempted.
        System.setProperty(AndroidRestConfiguration.DOMAIN_PROPERTY, "127.0.0.1:" + closedPort);
        try {
            assertTrue(!call(new GetConfigurationConversation(), false));
            assertEquals(screen.getString(R.string.network_error_timeout_new), errorDialogMessage());
        } finally {
            // Restored in finally, so later tests reach the server again even if an assertion
            // fails.
            System.setProperty(AndroidRestConfiguration.DOMAIN_PROPERTY, server.getAddress());
        }
    }
}
