/*
 * Stand-in for the Samsung Pay SDK's payment manager (payment SDK, not served; needs the Samsung Pay
 * app): no card is enrolled and a payment sheet answers cancelled, unless a test sets the cards
 * (setTestCards) or the payment credential the sheet returns (setTestPaymentCredential).
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;

import java.util.ArrayList;
import java.util.List;

public class PaymentManager {
    public static final int ERROR_USER_CANCELED = -7;

    private static List<CardInfo> testCards = new ArrayList<>();
    private static String testPaymentCredential;

    public PaymentManager(Context context, PartnerInfo partnerInfo) {
    }

    public static void setTestCards(List<CardInfo> cards) {
        testCards = new ArrayList<>(cards);
    }

    public static void setTestPaymentCredential(String credential) {
        testPaymentCredential = credential;
    }

    public void requestCardInfo(Bundle data, CardInfoListener listener) {
        listener.onResult(new ArrayList<>(testCards));
    }

    /** Shows the payment sheet for amount in currency; the credential comes back to the listener. */
    public void startInAppPay(String currency, String amount, TransactionInfoListener listener) {
        if (testPaymentCredential == null) {
            listener.onFailure(ERROR_USER_CANCELED, new Bundle());
        } else {
            listener.onSuccess(testPaymentCredential, new Bundle());
        }
    }

    public interface CardInfoListener {
        void onResult(List<CardInfo> cardResponse);

        void onFailure(int errorCode, Bundle errorData);
    }

    public interface TransactionInfoListener {
        void onSuccess(String paymentCredential, Bundle extraPaymentData);

        void onFailure(int errorCode, Bundle errorData);
    }
}
