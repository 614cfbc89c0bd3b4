/*
 * Stand-in for the Samsung Pay SDK's client (payment SDK, not served; needs the Samsung Pay app): it
 * reports Samsung Pay as not supported on this device unless a test sets a status (setTestStatus).
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;

public class SamsungPay extends SpaySdk {
    private static int testStatus = SPAY_NOT_SUPPORTED;

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
    }

    public static void setTestStatus(int status) {
        testStatus = status;
    }

    public void getSamsungPayStatus(StatusListener listener) {
        listener.onSuccess(testStatus, new Bundle());
    }
}
