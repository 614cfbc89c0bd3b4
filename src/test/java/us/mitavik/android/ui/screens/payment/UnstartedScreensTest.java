/*
 * Drives screens started directly by Intent instead of from the settings tab, checking each
 * outcome with REST reads made through StandIn.call as the signed-in account. The first test
 * visits three buttons of the settings menu, edits a vehicle created on the server, waits for the
 * wallet's about list and closes a wallet through its cancel screen. The second test opens the
 * same cancel question and backs out of it. Each test builds its own Host in the host field, and
 * stop closes it afterwards.
 */
package us.mitavik.android.ui.screens.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import host.Host;
import host.HostRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.mitavik.android.ui.screens.settings.AboutWalletActivity;
import us.mitavik.android.ui.screens.settings.CancelWalletSettings;
import us.mitavik.android.ui.screens.settings.EditVehicleActivity;
import us.mitavik.android.ui.screens.settings.SettingsMenuActivity;
import us.mitavik.android.ui.screens.settings.SignedInHost;

/**
 * Screens of the account part that no present screen starts (the settings menu, the vehicle editor, the wallet's
 * about and reason-less cancel screens), started as their extras describe: each does its job against the stand-in.
 */
@RunWith(HostRunner.class)
public class UnstartedScreensTest {
    /**
     * These credentials must match the ones SignedInHost types at sign-in; otherwise each
     * StandIn.call below gets a non-2xx answer and fails with an AssertionError.
     */
    private static final String USER = "demo@example.com", PASSWORD = "Parking2024";
    private Host host;

    @After
    public void stop() throws Exception {
        // host is still null when a test fails before SignedInHost returns, and then there is
        // nothing to close.
        if (host != null) host.close();
    }

    @Test
    public void menuVehicleEditorAndWalletScreens() throws Exception {
        host = SignedInHost.settingsTab();
        host.launch(new Intent(host.front(), SettingsMenuActivity.class));
        List<String> opened = new ArrayList<>();
        // Each button's screen class name is recorded. Any dialog it raised is backed out first,
        // so the final back returns to the menu for the next click.
        for (String button : new String[] {"settings_menu_favorite_zones", "settings_menu_vehicles", "settings_menu_profile"}) {
            host.click(button);
            opened.add(host.front().getClass().getSimpleName());
            while (host.dialog() != null) host.back();
            host.back();
        }
        // The expected names are in the same order as the buttons in the loop.
        assertEquals(Arrays.asList("FavoriteZonesActivity", "VehicleSettingsActivity", "ProfileActivity"), opened);
        host.back();

        // The POST answers with the created vehicle as JSON, and that text is passed unchanged as
        // the editor's TAG_VEHICLE extra.
        JSONObject vehicle = StandIn.call(USER, PASSWORD, "account/vehicles", "{\"vrn\":\"JKL777\",\"state\":\"NY\",\"country\":\"US\",\"description\":\"Van\"}");
        host.launch(new Intent(host.front(), EditVehicleActivity.class).putExtra(EditVehicleActivity.TAG_VEHICLE, vehicle.toString()));
        host.type("edit_vehicle_nickname_edittext", "Work van").click("edit_vehicle_submit_button");
        host.until(() -> !(host.front() instanceof EditVehicleActivity), 10000);
        // The nickname typed in the editor comes back from the server as the vehicle's
        // description.
        assertEquals("Work van", StandIn.call(USER, PASSWORD, "account/vehicles", null).getJSONArray("vehicles").getJSONObject(0).getString("description"));

        host.launch(new Intent(host.front(), AboutWalletActivity.class));
        // The test only waits for the location list to reach two entries; it checks no contents.
        host.until(() -> ((ListView) host.find("about_wallet_location_listview")).getCount() == 2, 10000);
        host.back();

        // The card is posted before the wallet, which asks for a reload amount of 20.
        StandIn.call(USER, PASSWORD, "account/paymentmethod/card/primary", PaymentMethodsJobTest.CARD);
        StandIn.call(USER, PASSWORD, "account/paymentmethod/wallet", "{\"firstname\":\"Demo\",\"lastname\":\"Driver\",\"rebuildAmount\":20}");
        host.launch(new Intent(host.front(), CancelWalletSettings.class));
        // Cancels, then confirms with the dialog's right-hand button.
        host.click("button_cancel_my_wallet").click("alert_dialog_button_right");
        host.until(() -> !(host.front() instanceof CancelWalletSettings), 10000);
        // Once closed, the wallet key is gone from paymentmethods but walletCreatedAlready still
        // reads true.
        assertFalse(StandIn.call(USER, PASSWORD, "account/paymentmethods", null).has("wallet"));
        assertTrue(StandIn.call(USER, PASSWORD, "account/paymentmethods", null).getBoolean("walletCreatedAlready"));
    }

    @Test
    public void reasonLessCancelKeepsTheWalletWhenItsQuestionIsBackedOutOf() throws Exception {
        host = SignedInHost.settingsTab();
        StandIn.call(USER, PASSWORD, "account/paymentmethod/card/primary", PaymentMethodsJobTest.CARD);
        StandIn.call(USER, PASSWORD, "account/paymentmethod/wallet", "{\"firstname\":\"Demo\",\"lastname\":\"Driver\",\"rebuildAmount\":20}");
        host.launch(new Intent(host.front(), CancelWalletSettings.class));
        host.click("button_cancel_my_wallet");
        host.back().settle(1000); // the question closed without its button
        // The screen stays in front because the close was never confirmed.
        assertTrue(host.front() instanceof CancelWalletSettings);
        // The server still lists the wallet.
        assertTrue(StandIn.call(USER, PASSWORD, "account/paymentmethods", null).has("wallet"));
    }
}
