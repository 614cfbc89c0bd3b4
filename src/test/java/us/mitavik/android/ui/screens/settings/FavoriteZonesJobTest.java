/*
 * Tests favourite zones from the Settings tab, with zones posted to /account/favoritezones before
 * the app signs in. One test fills the account with five zones, expects the add button to show the
 * too-many message and renames the first zone. The other test moves a zone to a new number while
 * the server address points nowhere, so the first submit fails; it then retries against the real
 * address and expects exactly one favourite, on 2001. favorites reads the address from the system
 * property on each call, which is what lets the second test redirect it and then restore it.
 */
package us.mitavik.android.ui.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import host.Host;
import host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Scanner;

/** Favourite zones from the Settings tab: one renamed through the edit screen, and no sixth. */
@RunWith(HostRunner.class)
public class FavoriteZonesJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    /**
     * Returns an unconnected request; it goes out on the caller's first getOutputStream,
     * getResponseCode or getInputStream.
     */
    private static HttpURLConnection favorites(String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("mitavik.restApiDomain") + "/phonixxapi/account/favoritezones").openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("demo@example.com:Parking2024".getBytes("UTF-8")));
        return c;
    }

    @Test
    public void renameOneAndNoSixth() throws Exception {
        // The zones are posted inside beforeSignIn, so they exist before the app's first call for
        // the account.
        host = SignedInHost.settingsTab(() -> {
            for (String zone : new String[] {"1001", "1002", "2001", "101", "102"}) {
                HttpURLConnection c = favorites("POST");
                c.setDoOutput(true);
                c.getOutputStream().write(("{\"internalZoneCode\":\"" + zone + "\",\"description\":\"Zone " + zone + "\"}").getBytes("UTF-8"));
                // A 201 for each zone; any other code fails the test during setup.
                assertEquals(201, c.getResponseCode());
            }
            return null;
        });
        // Row 3 of the settings list is favourite zones.
        host.row("tab_settings_listview", 3);
        assertTrue(host.front() instanceof FavoriteZonesActivity);
        host.settle(1000);
        // All five posted zones must be listed.
        assertEquals(5, ((ListView) host.find("settings_favorite_zones_listview")).getAdapter().getCount());

        // With five favourites, the add button shows the limit message instead of opening the add
        // screen.
        host.click("header_button_imageview");
        assertEquals(host.front().getString(net.sharewire.Nycdot.R.string.settings_favorite_zones_too_many_favorites_error_dialog_text),
                ((TextView) host.find("dialog_ok_message_textview")).getText().toString());
        host.click("dialog_ok_ok_button");

        // Tapping the first favourite opens its edit screen.
        host.row("settings_favorite_zones_listview", 0);
        assertTrue(host.front() instanceof AddEditFavoriteZoneActivity);
        host.click("dialog_notification_ok_button"); // the zone's notice from the stand-in
        // The nickname is stored as the favourite's description, which is checked below.
        host.type("settings_add_edit_favorite_zone_nickname_edittext", "Office").click("settings_add_edit_favorite_zone_submit_button");
        host.until(() -> host.front() instanceof FavoriteZonesActivity, 10000);
        try (Scanner in = new Scanner(favorites("GET").getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body as one token.
            assertTrue(in.useDelimiter("\\A").next().contains("\"description\":\"Office\""));
        }
    }

    @Test
    public void zoneChangeRetriedAfterAFailedDeleteMovesTheFavorite() throws Exception {
        host = SignedInHost.settingsTab(() -> {
            HttpURLConnection c = favorites("POST");
            c.setDoOutput(true);
            c.getOutputStream().write("{\"internalZoneCode\":\"1003\",\"description\":\"Pier\"}".getBytes("UTF-8"));
            assertEquals(201, c.getResponseCode());
            return null;
        });
        // The zone list is opened from row 3 and given time to load before its first row is
        // tapped.
        host.row("tab_settings_listview", 3);
        host.settle(1000);
        host.row("settings_favorite_zones_listview", 0);
        assertTrue(host.front() instanceof AddEditFavoriteZoneActivity);
        host.click("zone_selection_view_zone_number_edittext");
        // The zone search for 201 is followed by picking its first result; the assertion below
        // shows that result is zone 2001.
        host.type("zone_selection_zone_number_edittext", "201").click("zone_selection_search_button");
        host.settle(1000).row("zone_selection_zones_listview", 0);
        assertTrue(host.front() instanceof AddEditFavoriteZoneActivity);

        // The real address is kept so it can be put back.
        String server = System.getProperty("mitavik.restApiDomain");
        System.setProperty("mitavik.restApiDomain", "127.0.0.1:1"); // the delete of the old zone finds no server
        try {
            host.click("settings_add_edit_favorite_zone_submit_button");
            // The test waits for the error dialog's OK button, which shows that the failed call
            // was reported.
            host.until(() -> host.dialog() != null && host.dialog().findViewById(net.sharewire.Nycdot.R.id.dialog_ok_ok_button) != null, 10000);
        } finally {
            // The address is restored even if the wait fails, so the retry and later tests reach
            // the real server.
            System.setProperty("mitavik.restApiDomain", server);
        }
        host.click("dialog_ok_ok_button");
        host.click("settings_add_edit_favorite_zone_submit_button"); // tried again
        host.until(() -> host.front() instanceof FavoriteZonesActivity, 10000);
        try (Scanner in = new Scanner(favorites("GET").getInputStream(), "UTF-8")) {
            org.json.JSONArray list = new org.json.JSONObject(in.useDelimiter("\\A").next()).getJSONArray("favorites");
            // A single favourite shows that the old 1003 entry was removed, with no copy left
            // behind by the failed first attempt.
            assertEquals(1, list.length());
            assertEquals("2001", list.getJSONObject(0).getString("internalZoneCode"));
        }
    }
}
