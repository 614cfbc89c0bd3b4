/*
 * Tests the vehicle screens from the Settings tab. Four plates are posted to the server, a fifth
 * vehicle is added through the app with a type taken from the server, another vehicle is edited,
 * and the five-vehicle limit is checked. addVehicleOnServer and vehicles send direct requests to
 * /account/vehicles with the account's Basic credentials. vehicles is used to find the edited
 * entry by its plate. The edit raises a dialog about the wallet's reload, which is answered before
 * the server is read.
 */
package us.mitavik.android.ui.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import host.Host;
import host.HostRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/** Vehicles from the Settings tab: with four on the account, add a fifth with a type from the server (a plate with a dash first), edit one; then the limit of five. */
@RunWith(HostRunner.class)
public class VehiclesJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    /**
     * Posts a vehicle with only a plate, state and country, and requires a 201.
     */
    private static void addVehicleOnServer(String vrn) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("mitavik.restApiDomain") + "/phonixxapi/account/vehicles").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("demo@example.com:Parking2024".getBytes("UTF-8")));
        c.getOutputStream().write(("{\"vrn\":\"" + vrn + "\",\"state\":\"NY\",\"country\":\"US\"}").getBytes("UTF-8"));
        assertEquals(201, c.getResponseCode());
    }

    /**
     * Each call makes a fresh GET and returns the vehicles array.
     */
    private static JSONArray vehicles() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("mitavik.restApiDomain") + "/phonixxapi/account/vehicles").openConnection();
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("demo@example.com:Parking2024".getBytes("UTF-8")));
        try (java.io.InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("vehicles");
        }
    }

    @Test
    public void addAVehicleWithAServerTypeEditOneThenTheLimitOfFive() throws Exception {
        host = SignedInHost.settingsTab();
        // XYZ001 to XYZ004 are posted after sign-in but before the vehicle screen opens, so that
        // screen's load includes them.
        for (int i = 1; i <= 4; i++) addVehicleOnServer("XYZ00" + i);
        // Row 2 of the settings list is vehicles.
        host.row("tab_settings_listview", 2);
        assertTrue(host.front() instanceof VehicleSettingsActivity);
        host.click("header_button_imageview");
        // host.tree() is the failure message, used when the add screen did not open.
        assertTrue(host.tree(), host.front() instanceof AddVehicleActivity);
        Spinner types = (Spinner) host.find("settings_vehicle_add_vehicle_type");
        assertEquals(4, types.getAdapter().getCount()); // the prompt and the server's three types
        // Index 1 is the first type after the prompt.
        types.setSelection(1);
        host.click("settings_vehicle_add_state_spinner").click("dialog_select_state_ok_button"); // the system's default country, its first state
        host.type("settings_vehicle_add_license_plate_edittext", "ab-12"); // a plate holds letters and digits only
        // Submit stays disabled while the plate holds a dash.
        assertFalse(host.find("settings_vehicle_add_submit_button").isEnabled());
        // With a letters-and-digits plate and a nickname, the vehicle is submitted.
        host.type("settings_vehicle_add_license_plate_edittext", "abc1234").type("settings_vehicle_add_nickname_edittext", "Family car")
                .click("settings_vehicle_add_submit_button");
        host.until(() -> host.front() instanceof VehicleSettingsActivity, 10000);
        host.settle(1000);
        ListView primary = (ListView) host.find("settings_primary_vehicles_listview");
        ListView others = (ListView) host.find("settings_vehicle_vehicles_listview");
        // The five vehicles can be split between the primary list and the others list, so the two
        // counts are added.
        assertEquals(5, primary.getAdapter().getCount() + others.getAdapter().getCount());

        // edit another: its new nickname, and a type (the server's vehicles have none yet)
        host.row("settings_vehicle_vehicles_listview", 0);
        assertTrue(host.front() instanceof AddVehicleActivity);
        // The plate is kept so the edited vehicle can be found on the server afterwards.
        String plate = ((TextView) host.find("settings_vehicle_add_license_plate_edittext")).getText().toString();
        // The edit form opens with submit disabled, before anything is changed.
        assertFalse(host.find("settings_vehicle_add_submit_button").isEnabled());
        host.type("settings_vehicle_add_nickname_edittext", "Old car");
        ((Spinner) host.find("settings_vehicle_add_vehicle_type")).setSelection(2);
        host.settle(500).click("settings_vehicle_add_submit_button");
        host.until(() -> host.dialog() != null, 10000); // a commercial vehicle beside a passenger one changes the wallet's reload
        // The dialog is answered with its bottom button so the save can go ahead.
        host.click("alert_dialog_button_bottom");
        host.until(() -> host.front() instanceof VehicleSettingsActivity, 10000);
        JSONObject edited = null;
        // The entry whose vrn matches the remembered plate is kept. If none matches, edited stays
        // null and the next line fails.
        for (int i = 0; i < vehicles().length(); i++) if (vehicles().getJSONObject(i).getString("vrn").equals(plate)) edited = vehicles().getJSONObject(i);
        assertEquals("Old car", edited.getString("description"));
        assertEquals(2, edited.getJSONObject("vehicleType").getInt("supplierVehicleTypeId")); // the server's Commercial

        // With five vehicles, the add button leaves VehicleSettingsActivity in front and shows the
        // limit message.
        host.click("header_button_imageview");
        assertTrue(host.front() instanceof VehicleSettingsActivity);
        assertEquals(host.front().getString(net.sharewire.Nycdot.R.string.settings_vehicle_maximum_vehicles_reached_dialog_message),
                ((TextView) host.find("dialog_ok_message_textview")).getText().toString());
    }
}
