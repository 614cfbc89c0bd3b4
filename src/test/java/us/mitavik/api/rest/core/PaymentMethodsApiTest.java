/*
 * Checks that a new account can add a card, a wallet and PayPal, list them flat and in sorted
 * order, and delete a card by its type. The second test covers cards that the server refuses,
 * reading the reason from the response message. Every card post comes from one helper that fixes
 * all fields except the number and expiry, so each refusal traces back to those values alone.
 */
package us.mitavik.api.rest.core;

import org.junit.Test;

import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.card.DeletePaymentMethodCreditCardConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.card.PostPaymentMethodCreditCardConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.paypal.PostPaypalConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.PostWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentoptions.GetPaymentOptionsConversation;
import us.mitavik.api.rest.data.CreditCardRecord;
import us.mitavik.api.rest.data.PaypalRecord;
import us.mitavik.api.rest.data.WalletRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PaymentMethodsApiTest extends StandInServerTest {

    /**
     * Fixes brand, security code, zip and Primary status, so only the number and expiry vary
     * between callers. The returned conversation is not yet run.
     */
    private PostPaymentMethodCreditCardConversation card(String number, String month, String year) {
        CreditCardRecord record = new CreditCardRecord();
        record.setCardBrand("Visa");
        record.setCardNumber(number);
        record.setExpiryMonth(month);
        record.setExpiryYear(year);
        record.setSecurityCode("123");
        record.setZipCode("10001");
        record.setCardStatus(CreditCardRecord.CardStatus.Primary);
        PostPaymentMethodCreditCardConversation post = new PostPaymentMethodCreditCardConversation();
        post.setRecord(record);
        return post;
    }

    @Test
    public void cardsWalletAndPaypalAreStoredAndListedInOrder() {
        UserCredentials user = newAccount();
        GetPaymentOptionsConversation options = new GetPaymentOptionsConversation();
        assertTrue(run(options, user));
        // The server offers four card types and a minimum wallet reload of 20.
        assertEquals(4, options.getCreditCardTypes().length);
        assertEquals(20, options.getWalletOptions().getMinimumReload());

        // The number contains spaces, yet the listing is expected to report its last four digits
        // as 1111.
        assertTrue(run(card("4111 1111 1111 1111", "12", "2030"), user));
        WalletRecord wallet = new WalletRecord();
        wallet.setFirstname("Pat");
        wallet.setLastname("Driver");
        // The rebuild amount of 40 is what the listing later reports as the wallet balance.
        wallet.setRebuildAmount(40);
        PostWalletConversation addWallet = new PostWalletConversation();
        addWallet.setRecord(wallet);
        assertTrue(run(addWallet, user));
        PaypalRecord paypal = new PaypalRecord();
        paypal.setToken("PP-123");
        PostPaypalConversation addPaypal = new PostPaypalConversation();
        addPaypal.setRecord(paypal);
        assertTrue(run(addPaypal, user));

        GetPaymentMethodsConversation all = new GetPaymentMethodsConversation();
        assertTrue(run(all, user));
        assertEquals("1111", all.getPaymentMethods().getCards()[0].getLast4Digits());
        assertEquals(40, all.getPaymentMethods().getWallet().getBalance(), 1e-9);
        assertTrue(all.getPaymentMethods().isWalletCreatedAlready());

        DeletePaymentMethodCreditCardConversation deleteCard = new DeletePaymentMethodCreditCardConversation();
        // The card is removed by its Primary type rather than by an id, matching the status the
        // helper set.
        deleteCard.setType(DeletePaymentMethodCreditCardConversation.CreditCardType.Primary);
        assertTrue(run(deleteCard, user));
        GetPaymentMethodsConversation ordered = new GetPaymentMethodsConversation();
        // With the ordered flag set, the results come through getPaymentMethodsSorted. Once the
        // card is gone, the wallet comes first and PayPal second.
        ordered.setOrderedList(true);
        assertTrue(run(ordered, user));
        assertEquals("Wallet", ordered.getPaymentMethodsSorted().get(0).getBillingType());
        assertEquals("PayPal", ordered.getPaymentMethodsSorted().get(1).getBillingType());
    }

    @Test
    public void expiredOrMistypedCardsAreRefusedWithTheServerMessage() {
        UserCredentials user = newAccount();
        // Month 1 of 2020 is in the past, so the server answers 400 with its expiry message.
        PostPaymentMethodCreditCardConversation expired = card("4111111111111111", "1", "2020");
        assertFalse(run(expired, user));
        assertEquals(400, expired.getResponseCode());
        assertEquals("The card has expired", expired.getResponseMessage());

        // The expiry is valid and the number differs from an accepted one only in its last digit,
        // so the number alone causes this refusal.
        PostPaymentMethodCreditCardConversation mistyped = card("4111111111111112", "12", "2030");
        assertFalse(run(mistyped, user));
        assertEquals("The card number is not valid", mistyped.getResponseMessage());
    }
}
