/*
 * Each test drives the forgot-password screen through Host, reached from SignedInHost.intro() by
 * the intro, sign-in and forgot-password buttons, and reads what the OK dialog shows. Each test
 * builds its own host, and the @After method closes it. The null check there covers a test that
 * failed before it assigned the host.
 */
package us.mitavik.android.ui.screens.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;
import android.widget.TextView;

import host.Host;
import host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import us.mitavik.android.ui.screens.settings.SignedInHost;

/** Password reset from the sign-in screen: an unknown address gets the server's message, the account's address the reset notice. */
@RunWith(HostRunner.class)
public class ForgotPasswordJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    /**
     * Reads the message of the OK dialog in front. It only works after a submit has opened that
     * dialog.
     */
    private String message() {
        return ((TextView) host.find("dialog_ok_message_textview")).getText().toString();
    }

    @Test
    public void resetRequestedForTheAccountOnly() throws Exception {
        host = SignedInHost.intro();
        host.click("button1").click("intro_sign_in_button").click("login_forgot_password_button");
        assertTrue(host.front() instanceof ForgotPasswordActivity);

        host.type("help_forgot_password_username_edittext", "nobody@example.com").click("help_forgot_password_submit_button");
        assertEquals("No account uses this e-mail address", message());
        // Dismisses the first dialog, so the second submit opens a fresh one for message() to
        // read.
        host.click("dialog_ok_ok_button");

        host.type("help_forgot_password_username_edittext", "demo@example.com").click("help_forgot_password_submit_button");
        assertEquals(host.front().getString(net.sharewire.Nycdot.R.string.help_forgot_password_reset_sent_dialog_content_text), message());
    }

    @Test
    public void aLetterTypedAfterDigitsStays() throws Exception {
        host = SignedInHost.intro();
        host.click("button1").click("intro_sign_in_button").click("login_forgot_password_button");
        // Empties the field first, so the loop below starts from no text.
        host.type("help_forgot_password_username_edittext", "");
        for (String key : new String[] {"1", "2", "3", "a"}) { // key by key, as the host types, with the screen's turn after each
            Editable name = ((EditText) host.find("help_forgot_password_username_edittext")).getText();
            // Inserts each key at the cursor through the field's Editable, so any text watcher on
            // the field runs after every key, as it would with a keyboard. Four keys in order
            // should leave "123a".
            name.replace(Selection.getSelectionEnd(name), Selection.getSelectionEnd(name), key);
            host.settle(100);
        }
        assertEquals("123a", ((EditText) host.find("help_forgot_password_username_edittext")).getText().toString());
    }
}
