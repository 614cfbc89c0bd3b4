/*
 * Tests the wallet screen reached from the Settings tab against a card and wallet posted through
 * StandIn.call, reading the paymentmethods answer after each step. The main test checks the
 * balance and reload amount, moves the seek bar and saves, and swaps the funding card with
 * submitMastercard. It then closes the wallet with the third reason and a comment, and finally
 * sees that the screen offers a new wallet. The second test submits a card while the account has
 * no wallet and expects a notice. The static WalletTab.isUserWalletCancelled is set before the
 * second test signs in.
 */
package us.mitavik.android.ui.screens.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.TextView;

import host.Host;
import host.HostRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import us.mitavik.android.ui.screens.settings.CancelWalletReasons;
import us.mitavik.android.ui.screens.settings.SignedInHost;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;

/** The wallet from the Settings tab: its balance and card, a new reload amount saved, a new funding card from the payment method tab, then closing it with a reason, after which it has nothing to save. */
@RunWith(HostRunner.class)
public class WalletTabJobTest {
    private Host host;

    @After
    public void stop() throws Exception {
        if (host != null) host.close();
    }

    @Test
    public void walletShowsItsCardTakesANewOneThenClosesWithAReason() throws Exception {
        host = SignedInHost.settingsTab();
        // The card is set up first, then the wallet with an address and a reload amount of 40. The
        // checks on balance and reload labels below rest on that 40.
        StandIn.call("demo@example.com", "Parking2024", "account/paymentmethod/card/primary", PaymentMethodsJobTest.CARD);
        StandIn.call("demo@example.com", "Parking2024", "account/paymentmethod/wallet", "{\"firstname\":\"Demo\",\"lastname\":\"Driver\","
                + "\"walletAddress\":{\"addressLine1\":\"20 Park Ave\",\"city\":\"New York\",\"state\":\"NY\",\"zipcode\":\"10016\",\"country\":\"US\"},\"rebuildAmount\":40}");
        // Row 4 of the settings list is the wallet entry, matching the order SignedInHost's menu
        // test expects.
        host.row("tab_settings_listview", 4);
        // The amounts are read only after the card number view shows 1111.
        host.until(() -> "1111".equals(((TextView) host.find("card_digit_card_number")).getText().toString()), 10000);
        // The balance is shown with cents, while the reload amount is shown in whole dollars.
        assertEquals("$40.00", ((TextView) host.find("wallet_balance_value")).getText().toString());
        assertEquals("$40", ((TextView) host.find("load_amount_value")).getText().toString());

        ((android.widget.SeekBar) host.find("seekBar1")).setProgress(38); // snapped to the $10 step: $20 + $40
        // The label follows the seek bar straight away, before anything is saved.
        assertEquals("$60", ((TextView) host.find("load_amount_value")).getText().toString());
        host.click("settings_edit_wallet_save_button");
        // The test waits to be back on the settings list before it reads the server.
        host.until(() -> host.find("tab_settings_listview").isShown(), 10000); // saved, back on the menu
        // The delta of 0 requires exactly 60.
        assertEquals(60, StandIn.call("demo@example.com", "Parking2024", "account/paymentmethods", null)
                .getJSONObject("wallet").getDouble("replenishmentAmount"), 0);
        host.row("tab_settings_listview", 4);
        // The wallet is reopened, and the test waits for the old card before it starts the card
        // form.
        host.until(() -> "1111".equals(((TextView) host.find("card_digit_card_number")).getText().toString()), 10000);

        submitMastercard();
        // 4444 is the last four digits of 5555555555554444, the number submitMastercard types.
        host.until(() -> "4444".equals(((TextView) host.find("card_digit_card_number")).getText().toString()), 10000);
        JSONObject wallet = StandIn.call("demo@example.com", "Parking2024", "account/paymentmethods", null).getJSONObject("wallet");
        assertEquals("4444", wallet.getJSONObject("billingMethodInfo").getJSONObject("creditCard").getString("last4Digits"));
        // Replacing the card leaves the saved reload amount of 60 in place.
        assertEquals(60, wallet.getDouble("replenishmentAmount"), 0);

        host.click("settings_edit_wallet_cancel_wallet");
        // The close button goes straight to the reasons screen, with no question in between.
        assertTrue(host.front() instanceof CancelWalletReasons);
        // The reasons are used only once the list is shown and holds its three rows.
        host.until(() -> host.find("reasons_listview").isShown() && ((android.widget.ListView) host.find("reasons_listview")).getCount() == 3, 5000);
        host.row("reasons_listview", 2); // "Other" asks for a comment
        host.click("button_cancel_my_wallet_reasons");
        // With the comment field empty, Continue only raises this toast.
        assertEquals("Please enter your comments", ShadowToast.getTextOfLatestToast());
        // Once the comment is filled in, the same button raises the confirmation question.
        host.type("other_reasons", "Moving away").click("button_cancel_my_wallet_reasons");
        host.back(); // backing out of the question keeps the wallet
        assertTrue(StandIn.call("demo@example.com", "Parking2024", "account/paymentmethods", null).has("wallet"));
        // The question is asked again and confirmed with the right-hand button, which returns the
        // app to the tab container.
        host.click("button_cancel_my_wallet_reasons");
        host.click("alert_dialog_button_right");
        host.until(() -> host.front() instanceof MainTabContainer, 10000);
        JSONObject methods = StandIn.call("demo@example.com", "Parking2024", "account/paymentmethods", null);
        assertFalse(methods.has("wallet"));
        assertTrue(methods.getBoolean("walletCreatedAlready"));
        // The row at index 2 is sent as reason id 3.
        assertEquals(3, methods.getJSONObject("walletClosure").getInt("walletClosureReasonId")); // the reason goes with the request
        // The typed comment travels as the closure details.
        assertEquals("Moving away", methods.getJSONObject("walletClosure").getString("walletClosureReasonDetails"));

        // back on the wallet, which now offers a new one and has no amount to save
        host.until(() -> host.find("settings_open_new_wallet_button").isShown(), 10000);
        // Once the wallet is closed, the save button and the seek bar are hidden.
        assertFalse(host.front().findViewById(net.sharewire.Nycdot.R.id.settings_edit_wallet_save_button).isShown());
        assertFalse(host.front().findViewById(net.sharewire.Nycdot.R.id.seekBar1).isShown());
    }

    /** From the wallet, the funding card row's form filled with a Mastercard and continued. */
    private void submitMastercard() throws Exception {
        // Tapping the funding card row opens the card form.
        host.click("payment_method_type_info_layout");
        host.type("settings_credit_card_credit_card_number_edittext", "5555555555554444");
        // The expiry is set in its own dialog: the year picker's value is set directly, and OK
        // closes the dialog.
        host.click("settings_credit_card_credit_card_expiration_view");
        ((NumberPicker) host.find("dialog_credit_card_expiration_year_numberpicker")).setValue(3);
        host.click("dialog_credit_card_ok_button");
        // CCV and zip code are typed, and Continue submits the card.
        host.type("settings_credit_card_credit_card_ccv", "321").type("settings_credit_card_zipcode", "10016")
                .click("settings_credit_card_continue_button");
    }

    @Test
    public void aCardForAWalletNotOpenIsAnsweredWithANotice() throws Exception {
        us.mitavik.android.ui.screens.tabs.WalletTab.isUserWalletCancelled = false; // a fresh process: no closed wallet of an earlier test
        host = SignedInHost.settingsTab();
        host.row("tab_settings_listview", 4);
        host.until(() -> host.find("settings_open_new_wallet_button").isShown(), 10000); // the account has no wallet
        submitMastercard();
        // The test waits for a dialog that holds the OK message view.
        host.until(() -> host.dialog() != null && host.dialog().findViewById(net.sharewire.Nycdot.R.id.dialog_ok_message_textview) != null, 10000);
        // The notice must read exactly like the wallet-cancelled string resource.
        assertEquals(host.front().getString(net.sharewire.Nycdot.R.string.wallet_settings_wallet_amount_des_cancelled),
                ((TextView) host.find("dialog_ok_message_textview")).getText().toString());
    }
}
