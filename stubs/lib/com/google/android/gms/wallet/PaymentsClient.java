/*
 * Stand-in for Google Pay's (play-services-wallet) client. Google Pay needs the Play services app,
 * which this host lacks: no card is ready to pay and a payment sheet answers cancelled, unless a
 * test sets a ready state (setTestReadyToPay) or the payment data the sheet returns (setTestPaymentData).
 */
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PaymentsClient {
    private static boolean testReadyToPay;
    private static String testPaymentData;

    final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    public static void setTestReadyToPay(boolean ready) {
        testReadyToPay = ready;
    }

    public static void setTestPaymentData(String paymentDataJson) {
        testPaymentData = paymentDataJson;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(testReadyToPay);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (testPaymentData == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(PaymentData.fromJson(testPaymentData));
    }
}
