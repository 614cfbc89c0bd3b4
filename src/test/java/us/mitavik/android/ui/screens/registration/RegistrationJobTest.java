/*
 * Signs up a new account from the intro screen, after first getting an error under two fields. The
 * first Continue sends a three-digit mobile number and an e-mail with nothing after the at sign.
 * The mobile field gets a fixed error text, while the e-mail field gets the app's
 * invalid_email_text resource. After both fields are corrected, the test waits to leave
 * RegistrationInfoActivity and reads the e-mail from the front activity's UserSession.
 */
package us.mitavik.android.ui.screens.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import host.Host;
import host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import us.mitavik.android.ui.screens.settings.SignedInHost;
import us.mitavik.android.ui.systems.session.sessions.UserSession;

/** Registration from the intro screen (a malformed e-mail and a short mobile number shown first), through the start host against the stand-in server. */
@RunWith(HostRunner.class)
public class RegistrationJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    @Test
    public void fieldErrorsAreShownThenTheNewAccountIsSignedIn() throws Exception {
        host = SignedInHost.intro();
        // button1 dismisses the intro dialog that SignedInHost.intro waits for, so the sign-up
        // button can be reached.
        host.click("button1").click("intro_sign_up_button");
        assertTrue(host.front() instanceof RegistrationInfoActivity);

        // a short mobile number (the server's answer) and an e-mail without its domain (checked here), then Continue
        host.type("registration_info_mobile_phone_edittext", "555").type("registration_info_email_edittext", "third.driver@")
                .type("registration_info_password_edittext", "Parking2025").click("checkBox").click("registration_info_continue_button");
        TextView mobileError = host.front().findViewById(net.sharewire.Nycdot.R.id.mobile_error_message);
        // The test waits only for the mobile error; the e-mail error is expected to be visible by
        // then.
        host.until(() -> mobileError.isShown(), 5000);
        assertEquals("Enter a 10-digit mobile number", mobileError.getText().toString());
        TextView emailError = host.front().findViewById(net.sharewire.Nycdot.R.id.email_error_message);
        assertTrue(emailError.isShown());
        assertEquals(host.front().getString(net.sharewire.Nycdot.R.string.invalid_email_text), emailError.getText().toString());

        // Only the two bad fields are retyped. checkBox is not clicked again, since a second click
        // on a CheckBox would clear it.
        host.type("registration_info_mobile_phone_edittext", "2125551234")
                .type("registration_info_email_edittext", "new.driver@example.travel")
                .click("registration_info_continue_button");
        // Leaving the registration screen marks the sign-up as accepted.
        host.until(() -> !(host.front() instanceof RegistrationInfoActivity), 10000);
        UserSession session = ((us.mitavik.android.ui.screens.base.BaseActivity) host.front()).getSession(UserSession.class);
        // The session's profile holds the corrected address, not the rejected one.
        assertEquals("new.driver@example.travel", session.record.getUserProfile().getEmail());
    }
}
