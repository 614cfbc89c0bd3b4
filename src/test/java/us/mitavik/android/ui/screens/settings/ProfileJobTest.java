/*
 * Edits the profile from the Settings tab, then changes the password, checking both with direct
 * GETs on /account/profile. profile builds that request with Basic credentials for whichever
 * password it is given. The same helper therefore reads the saved mobile number and, at the end,
 * shows which password the server accepts. Saving the profile goes through a password dialog, and
 * the change-password screen is reached from the reopened profile screen.
 */
package us.mitavik.android.ui.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import host.Host;
import host.HostRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Scanner;

/** The profile from the Settings tab: shown from the server, saved after the password prompt, then the password changed. */
@RunWith(HostRunner.class)
public class ProfileJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    private static HttpURLConnection profile(String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("mitavik.restApiDomain") + "/phonixxapi/account/profile").openConnection();
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("demo@example.com:" + password).getBytes("UTF-8")));
        return c;
    }

    @Test
    public void profileSavedThenPasswordChanged() throws Exception {
        host = SignedInHost.settingsTab();
        // Row 5 of the settings list is the profile.
        host.row("tab_settings_listview", 5);
        assertTrue(host.front() instanceof ProfileActivity);
        host.settle(1000);
        // The e-mail field is filled from the server's profile of the signed-in account.
        assertEquals("demo@example.com", ((TextView) host.find("settings_profile_email_address_edittext")).getText().toString());

        host.type("settings_profile_mobile_number_edittext", "2125550199").click("settings_profile_submit_button");
        // Saving asks for the current password in a dialog before the profile is sent.
        host.type("settings_profile_password_edittext", "Parking2024").click("dialog_save_profile_save");
        host.settle(1000);
        // The old password is still valid here, because the password is only changed later in the
        // test.
        try (Scanner in = new Scanner(profile("Parking2024").getInputStream(), "UTF-8")) {
            assertEquals("2125550199", new JSONObject(in.useDelimiter("\\A").next()).getString("mobile"));
        }

        // The profile is reopened from row 5, and the change-password button is used from there.
        host.row("tab_settings_listview", 5).click("settings_profile_change_password_button");
        assertTrue(host.front() instanceof ChangePasswordActivity);
        host.type("settings_change_password_old_password_edittext", "Parking2024")
                .type("settings_change_password_new_password_edittext", "Garage2026")
                .type("settings_change_password_confirm_password_edittext", "Garage2026")
                .click("settings_change_password_submit_button");
        host.settle(1000);
        // A 200 for the new password and a 401 for the old one show that the server took the
        // change.
        assertEquals(200, profile("Garage2026").getResponseCode());
        assertEquals(401, profile("Parking2024").getResponseCode());
    }
}
