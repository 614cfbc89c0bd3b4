/*
 * Each test gets a signed-in host from SignedInHost.settingsTab(), sometimes seeds the demo
 * account's cards through StandIn.call, and opens the payment methods screen by intent. After
 * driving the screen, it reads the account's payment methods back as JSON to confirm what the
 * server saved. The @After clears any test purchase on EventSubscriptionHub, so a result set by
 * the Visa checkout test cannot reach a later test, and then closes the host.
 */
package us.mitavik.android.ui.screens.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelvinex.checkout.j.EventSubscriptionHub;
import com.pelvinex.checkout.r.PurchaseResult;

import host.Host;
import host.HostRunner;

import net.sharewire.Nycdot.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.mitavik.android.ui.screens.settings.CreditCardSettingsActivity;
import us.mitavik.android.ui.screens.settings.PaymentMethodSettingsActivity;
import us.mitavik.android.ui.screens.settings.PaypalPreapprovalActivity;
import us.mitavik.android.ui.screens.settings.SignedInHost;
import us.mitavik.android.ui.screens.settings.WalletEditReloadActivity;
import us.mitavik.android.ui.screens.settings.WalletSignUpActivity;
import us.mitavik.android.ui.screens.settings.WalletTermsAndConditionsActivity;
import us.mitavik.android.ui.controls.wheel.widget.WheelView;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;

/** The payment methods screen of the signed-in demo account: a card that the parking tab's codes wait for (a bad number first), the offered sections, PayPal, the wallet, Visa checkout. */
@RunWith(HostRunner.class)
public class PaymentMethodsJobTest {
    /**
     * The card body used by the seeding calls; its number passes the mod 10 check.
     * aThirdCardIsRefused makes its second card by swapping in another number.
     */
    static final String CARD = "{\"cardBrand\":\"Visa\",\"cardNumber\":\"4111111111111111\",\"expiryMonth\":\"12\",\"expiryYear\":\"2031\"}";
    private Host host;

    @After
    public void stop() throws Exception {
        EventSubscriptionHub.setTestPurchase(null);
        if (host != null) host.close();
    }

    /**
     * Reads the demo account's current payment methods. The tests check its "cards", "wallet" and
     * "payPal" entries after the screen has acted.
     */
    static JSONObject methods() throws Exception {
        return StandIn.call("demo@example.com", "Parking2024", "account/paymentmethods", null);
    }

    /**
     * Turns methods()'s checked exception into an unchecked one, so the card count can be polled
     * inside a host.until lambda. Zero means no card has been saved yet.
     */
    private static int cardCount() {
        try {
            return methods().getJSONArray("cards").length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches the screen directly rather than through the Settings list. It waits up to 10
     * seconds for the section scroll view to show before any click.
     */
    private void openPaymentMethods() {
        host.launch(new Intent(host.front(), PaymentMethodSettingsActivity.class));
        host.until(() -> host.front().findViewById(R.id.settings_payment_method_section_container_scrollview).isShown(), 10000);
    }

    /**
     * isShown is true only if the view and every ancestor are visible, so a section inside a
     * hidden parent reads false.
     */
    private boolean shown(int id) {
        return host.front().findViewById(id).isShown();
    }

    @Test
    public void offeredSectionsThenPaypalLinkedOnTheApprovalPage() throws Exception {
        host = SignedInHost.settingsTab();
        openPaymentMethods();
        assertTrue(shown(R.id.settings_payment_method_creditcard_section_linearlayout));
        assertTrue(shown(R.id.settings_payment_method_wallet_section_linearlayout));
        assertTrue(shown(R.id.settings_payment_method_paypal_sign_up_button));
        assertTrue(shown(R.id.settings_payment_method_visacheckout_sign_up_button));
        assertFalse(shown(R.id.settings_payment_method_masterpass_connect_button)); // not offered by the stand-in

        host.click("settings_payment_method_paypal_sign_up_button");
        assertTrue(host.front() instanceof PaypalPreapprovalActivity);
        WebView web = (WebView) host.find("paypal_preapproval_webview");
        // Polls up to 5 seconds, since the approval URL is not recorded at once.
        host.until(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        String page;
        // Fetches the approval page over HTTP, because the shadowed WebView only records its URL.
        // The "\\A" delimiter makes Scanner return the whole body as one token.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Finds the href of the element with id "approve". The page text is the message of the
        // assertion below, so a failure shows what was served.
        Matcher approve = Pattern.compile("id=\"approve\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, approve.find());
        String returnUrl = new URL(new URL(shadowOf(web).getLastLoadedUrl()), approve.group(1)).toString();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, returnUrl); // the tap on Approve, then the page it opens
        client.onLoadResource(web, returnUrl);
        host.until(() -> host.front() instanceof PaymentMethodSettingsActivity, 10000);
        // The token is everything after "token=" in the return URL (6 is the length of "token=").
        // It must equal the payPal token the server stored.
        assertEquals(returnUrl.substring(returnUrl.indexOf("token=") + 6), methods().getJSONObject("payPal").getString("token"));
    }

    @Test
    public void walletSignUpWithAReloadAmountAndTheTerms() throws Exception {
        host = SignedInHost.settingsTab();
        // A primary card is seeded first, since without one wallet sign-up only shows a dialog
        // (see walletNeedsAPaymentMethodFirst).
        StandIn.call("demo@example.com", "Parking2024", "account/paymentmethod/card/primary", CARD);
        openPaymentMethods();
        host.click("settings_payment_method_wallet_sign_up_button");
        assertTrue(host.front() instanceof WalletSignUpActivity);
        host.type("settings_wallet_sign_up_first_name_edittext", "Demo").type("settings_wallet_sign_up_last_name_edittext", "Driver")
                .type("settings_wallet_sign_up_address_line_1_edittext", "20 Park Ave").type("settings_wallet_sign_up_city_edittext", "New York");
        host.click("settings_wallet_sign_up_state_selectstatespinner");
        host.click("dialog_select_state_ok_button");
        host.type("settings_wallet_sign_up_zipcode_edittext", "10016").click("settings_wallet_sign_up_continue_button");
        host.until(() -> host.front() instanceof WalletEditReloadActivity, 10000);

        // Waits for Submit to become enabled before using the terms button, the wheel or Submit.
        host.until(() -> host.find("settings_wallet_edit_reload_view_submit_button").isEnabled(), 5000);
        host.click("settings_wallet_edit_reload_view_terms_and_conditions_button");
        assertTrue(host.front() instanceof WalletTermsAndConditionsActivity);
        host.back();
        WheelView amounts = (WheelView) host.find("settings_wallet_edit_reload_load_amount_wheelview");
        assertEquals(0, amounts.getCurrentItem()); // the cheapest of the server's 20, 40, 60
        // Index 1 is the 40 option. The confirmation must mention 40.00, and the saved wallet must
        // then hold a replenishment amount of exactly 40.
        amounts.setCurrentItem(1);
        host.click("settings_wallet_edit_reload_view_submit_button");
        assertTrue(((TextView) host.find("dialog_confirm_message_textview")).getText().toString().contains("40.00"));
        host.click("dialog_confirm_positive_button");
        host.until(() -> host.front() instanceof PaymentMethodSettingsActivity, 10000);
        JSONObject wallet = methods().getJSONObject("wallet");
        assertEquals(40, wallet.getDouble("replenishmentAmount"), 0);
        assertEquals("Demo", wallet.getString("firstname"));
    }

    @Test
    public void aCardForTheParkingTabsCodesABadNumberRefused() throws Exception {
        host = SignedInHost.settingsTab();
        ((MainTabContainer) host.front()).switchTab(MainTabContainer.TAB_PARKING);
        host.settle(500);
        assertFalse(host.find("tab_parking_scan_list").isEnabled()); // the parking codes need a way to pay first
        openPaymentMethods();
        host.click("settings_payment_method_add_creditcard_button");
        assertTrue(host.front() instanceof CreditCardSettingsActivity);

        // Clicking the field first gives it focus. The later click on the CCV field then takes
        // focus away and runs the number check.
        host.click("settings_credit_card_credit_card_number_edittext");
        host.type("settings_credit_card_credit_card_number_edittext", "4111111111111112");
        host.click("settings_credit_card_credit_card_expiration_view");
        ((NumberPicker) host.find("dialog_credit_card_expiration_year_numberpicker")).setValue(2);
        host.click("dialog_credit_card_ok_button");
        host.click("settings_credit_card_credit_card_ccv"); // the number's field loses the focus
        host.type("settings_credit_card_credit_card_ccv", "123").type("settings_credit_card_zipcode", "10001");
        TextView number = (TextView) host.find("settings_credit_card_credit_card_number_edittext");
        // 4111111111111112 fails the mod 10 check, so the number field carries the invalid-card
        // error, read through StandIn.errorAfter, and Continue stays disabled.
        assertEquals(host.front().getString(R.string.settings_credit_card_validation_invalid_credit_card_error), StandIn.errorAfter(number));
        assertFalse(host.find("settings_credit_card_continue_button").isEnabled());

        host.click("settings_credit_card_credit_card_number_edittext");
        host.type("settings_credit_card_credit_card_number_edittext", "4111111111111111");
        // Moving focus to the zip field reruns the check on the corrected number, which clears the
        // error.
        host.click("settings_credit_card_zipcode");
        assertEquals(null, StandIn.errorAfter(number));
        host.click("settings_credit_card_continue_button");
        host.until(() -> host.front() instanceof PaymentMethodSettingsActivity, 10000); // the card saved
        // The saved card's last4Digits is "1111", the end of the number typed.
        assertEquals("1111", methods().getJSONArray("cards").getJSONObject(0).getString("last4Digits"));
    }

    @Test
    public void walletNeedsAPaymentMethodFirst() throws Exception {
        host = SignedInHost.settingsTab();
        openPaymentMethods();
        host.click("settings_payment_method_wallet_sign_up_button");
        // With no card saved, tapping wallet sign-up opens the no-payment-method dialog instead of
        // the sign-up screen.
        assertEquals(host.front().getString(R.string.settings_payment_method_no_payment_method_wallet_text),
                ((TextView) host.find("dialog_ok_message_textview")).getText().toString());
    }

    @Test
    public void aThirdCardIsRefused() throws Exception {
        host = SignedInHost.settingsTab();
        StandIn.call("demo@example.com", "Parking2024", "account/paymentmethod/card/primary", CARD);
        StandIn.call("demo@example.com", "Parking2024", "account/paymentmethod/card/secondary", CARD.replace("4111111111111111", "5555555555554444"));
        openPaymentMethods();
        // At two cards the add button is disabled. callOnClick fires its listener anyway to reach
        // the refusal dialog, and settle gives that dialog time to appear.
        assertFalse(host.find("settings_payment_method_add_creditcard_button").isEnabled());
        host.find("settings_payment_method_add_creditcard_button").callOnClick();
        host.settle(500);
        assertEquals(host.front().getString(R.string.settings_payment_method_no_more_credit_card_text),
                ((TextView) host.find("dialog_ok_message_textview")).getText().toString());
    }

    @Test
    public void visaCheckoutAddsACardOnlyWhenPaid() throws Exception {
        host = SignedInHost.settingsTab();
        openPaymentMethods();
        host.click("settings_payment_method_visacheckout_sign_up_button"); // no card yet: no confirmation
        host.until(() -> host.front() instanceof PaymentMethodSettingsActivity, 5000);
        assertEquals(0, methods().getJSONArray("cards").length());

        // With a test purchase set on EventSubscriptionHub, the second tap saves a card.
        // cardCount() is polled for up to 10 seconds, and the saved card must have the
        // externalSourceType "VisaCheckout".
        EventSubscriptionHub.setTestPurchase(new PurchaseResult("US", "10001", "4242", "key-1", "data-1"));
        host.click("settings_payment_method_visacheckout_sign_up_button");
        host.until(() -> cardCount() == 1, 10000);
        assertEquals("VisaCheckout", methods().getJSONArray("cards").getJSONObject(0).getString("externalSourceType"));
    }
}
