/*
 * One test runs from the intro through sign-up and every set-up screen in turn, using host.until
 * wherever the next screen depends on the server. It then reads the new account through
 * StandIn.call, using the credentials typed at sign-up. It checks the card, wallet amount, wallet
 * state and vehicle plate that the screens saved.
 */
package us.mitavik.android.ui.screens.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import host.Host;
import host.HostRunner;

import net.sharewire.Nycdot.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import us.mitavik.android.ui.screens.registration.ContactInformationActivity;
import us.mitavik.android.ui.screens.registration.RegistrationTermsAndConditionsActivity;
import us.mitavik.android.ui.screens.settings.AccountCongratulationsActivity;
import us.mitavik.android.ui.screens.settings.CreditCardSettingsActivity;
import us.mitavik.android.ui.screens.settings.SetupCompleteActivity;
import us.mitavik.android.ui.screens.settings.SignedInHost;
import us.mitavik.android.ui.screens.settings.WalletSettingsActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;

/**
 * Sign-up's terms page, then the set-up after sign-up: congratulations, first vehicle, first card (a bad number refused), wallet reload
 * amount, wallet contact details, set-up complete, then the main tabs; the account on the stand-in holds it all.
 */
@RunWith(HostRunner.class)
public class RegistrationSetupJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    @Test
    public void signUpThenVehicleCardAndWalletEndOnTheTabs() throws Exception {
        host = SignedInHost.intro();
        // The intro buttons lead to the sign-up form. The terms link is checked before the form is
        // filled, and back returns to the form.
        host.click("button1").click("intro_sign_up_button");
        host.click("registration_info_promotions_section_terms_conditions_textview");
        assertTrue(host.front() instanceof RegistrationTermsAndConditionsActivity);
        WebView terms = (WebView) host.find("registration_terms_and_conditions_webview");
        // The terms page URL is the domain from mitavik.restApiDomain plus /pages/terms.
        assertEquals("http://" + System.getProperty("mitavik.restApiDomain") + "/pages/terms", shadowOf(terms).getLastLoadedUrl());
        host.back();
        // The e-mail and password typed here are the credentials the final StandIn.call checks
        // sign in with.
        host.type("registration_info_mobile_phone_edittext", "2125551234").type("registration_info_email_edittext", "new.driver@example.com")
                .type("registration_info_password_edittext", "Parking2025").click("checkBox").click("registration_info_continue_button");
        host.until(() -> host.front() instanceof AccountCongratulationsActivity, 10000);

        // On the congratulations screen this button moves on to the vehicle form.
        host.click("button_start_parking");
        ((Spinner) host.find("settings_vehicle_add_vehicle_type")).setSelection(1);
        host.click("settings_vehicle_add_state_spinner");
        host.click("dialog_select_state_ok_button");
        // The plate is typed in lower case, but the server's record must read "ABC1234".
        host.type("settings_vehicle_add_license_plate_edittext", "abc1234").click("settings_vehicle_add_submit_button");
        host.until(() -> host.front() instanceof CreditCardSettingsActivity, 10000);

        TextView number = (TextView) host.find("settings_credit_card_credit_card_number_edittext");
        host.type("settings_credit_card_credit_card_number_edittext", "4111111111111112");
        host.click("settings_credit_card_credit_card_expiration_view");
        ((NumberPicker) host.find("dialog_credit_card_expiration_year_numberpicker")).setValue(2);
        host.click("dialog_credit_card_ok_button");
        host.type("settings_credit_card_credit_card_ccv", "123").type("settings_credit_card_zipcode", "10001");
        // Calls the number field's focus listener directly with hasFocus false. This runs the same
        // check a focus change would, without moving focus.
        number.getOnFocusChangeListener().onFocusChange(number, false);
        // The number fails the mod 10 check, so the invalid-card error shows and Continue stays
        // disabled.
        assertEquals(host.front().getString(R.string.settings_credit_card_validation_invalid_credit_card_error), StandIn.errorAfter(number));
        assertFalse(host.find("settings_credit_card_continue_button").isEnabled());
        // Once a valid number is retyped, Continue saves the card and the wallet reload screen
        // follows.
        host.type("settings_credit_card_credit_card_number_edittext", "4111111111111111").click("settings_credit_card_continue_button");
        host.until(() -> host.front() instanceof WalletSettingsActivity, 10000);

        host.until(() -> host.find("seekBar1").isEnabled(), 5000);
        ((SeekBar) host.find("seekBar1")).setProgress(37); // snapped down to the $10 step above the $20 minimum
        // The $20 minimum plus progress 37 gives 57, which the $10 steps bring down to $50; the
        // saved wallet later holds exactly 50.
        assertEquals("$50", ((TextView) host.find("load_amount_value")).getText().toString());
        // Continue on the wallet screen uses the same button id as the credit card screen.
        host.click("settings_credit_card_continue_button");
        assertTrue(host.front() instanceof ContactInformationActivity);

        host.type("settings_wallet_sign_up_first_name_edittext", "Dana").type("settings_wallet_sign_up_last_name_edittext", "Driver")
                .type("settings_wallet_sign_up_address_line_1_edittext", "1 Main St").type("settings_wallet_sign_up_city_edittext", "New York")
                .type("settings_wallet_sign_up_zipcode_edittext", "10001");
        host.click("settings_wallet_sign_up_state_selectstatespinner"); // the state picked last still lets Continue on
        host.click("dialog_select_state_ok_button");
        host.click("settings_wallet_sign_up_continue_button");
        host.until(() -> host.front() instanceof SetupCompleteActivity, 10000);
        host.click("button_start_parking");
        assertTrue(host.front() instanceof MainTabContainer);

        // The wallet state "NY" comes from accepting the state picker without changing it. The
        // card's last four digits are "1111", from the valid number typed.
        JSONObject methods = StandIn.call("new.driver@example.com", "Parking2025", "account/paymentmethods", null);
        assertEquals("1111", methods.getJSONArray("cards").getJSONObject(0).getString("last4Digits"));
        assertEquals(50, methods.getJSONObject("wallet").getDouble("replenishmentAmount"), 0);
        assertEquals("NY", methods.getJSONObject("wallet").getJSONObject("walletAddress").getString("state"));
        assertEquals("ABC1234", StandIn.call("new.driver@example.com", "Parking2025", "account/vehicles", null)
                .getJSONArray("vehicles").getJSONObject(0).getString("vrn"));
    }
}
