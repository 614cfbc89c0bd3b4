/* Stand-in for the Samsung Pay SDK's constants (payment SDK, not served). */
package com.samsung.android.sdk.samsungpay.v2;

public class SpaySdk {
    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;
    public static final String PARTNER_SERVICE_TYPE = "PartnerServiceType";
    public static final String EXTRA_ERROR_REASON = "errorReason";

    public enum Brand { AMERICANEXPRESS, MASTERCARD, VISA, DISCOVER, CHINAUNIONPAY, UNKNOWN_CARD }

    public enum ServiceType { INAPP_PAYMENT }
}
