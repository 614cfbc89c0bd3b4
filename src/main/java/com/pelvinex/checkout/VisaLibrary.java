package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvinex.checkout.utils.VisaEnvironmentConfig;
import com.pelvinex.checkout.utils.SdkSettings;

/**
 * Root/Singleton for the VisaLibrary. This abstract class is meant to be extended for various views
 * from client.
 *
 */
public abstract class VisaLibrary<T extends VisaPaymentInfo> {

    /**
     * Result code delivered to onActivityResult when the purchase is canceled.
     */
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    /**
     * Result code delivered to onActivityResult when the purchase is completed.
     */
    public static final int RESULT_OK = Activity.RESULT_OK;
    /**
     * Result code delivered to onActivityResult when the purchase failed. See error constants
     * below.
     */
    public static final int RESULT_FAILED = -121213;
    /**
     * Sandbox environment for testing; not to be used for applications published to production.
     * @see VisaEnvironmentConfig#SANDBOX
     */
    public static final VisaEnvironmentConfig ENVIRONMENT_SANDBOX = VisaEnvironmentConfig.SANDBOX;
    /**
     * Validation failed.
     */
    public static final int ERROR_VALIDATION_FAILED = 400;
    /**
     * The SDK version is not supported.
     */
    public static final int SDK_VERSION_NOT_SUPPORTED = 505;
    /**
     * The operating system not supported.
     */
    public static final int OS_VERSION_NOT_SUPPORTED = 510;
    /**
     * The Visa view initialization failed.
     */
    public static final int VISA_VIEW_INIT_FAILED = 508;

    public static final String VALIDATION_RESULTS = "visaValidationResults";

    /**
     * VisaPaymentSummary extras from intent
     */
    public static final String PAYMENT_SUMMARY = "visaPaymentSummary";
    /**
     * Only decodeString and the null-config message in getLibrary read this table. Callers pass
     * positions and values taken from it, so reordering or trimming it changes every decoded
     * result.
     */
    private static final byte[] encodedBytes = new byte[]{94, -39, 59, 50, -11, 12, -16, -15, 19,
            26, -10, -6, 11, 8, -31, 36, -6, 2, -10, 19, 9, -11, 12, -16, -9, 13, 13, -1, -3, -1,
            21, -9, 8, 1, -26, 21, 16, 4, -7, 10, 1, 32, 15, 2, 3, 7, -82, 82, 4, -1, 9, -11, -3,
            3, -67, 80, 9, -7, 2, -74, 69, 14, 1, -6, 5, 0, 16, -1, -15, 21, -9, 8, 1};
    private static int decodeKey = 153;
    private static String TAG = VisaLibrary.class.getSimpleName();
    /**
     * Singleton instance.
     */
    private static VisaLibrary<?> sInstance;
    protected Context mContext;
    private T paymentInfo;

    /**
     * The sInstance parameter shadows the static field of the same name; the static is written
     * only after the config check passes. A null config throws IllegalArgumentException before any
     * state changes, so the previous singleton and settings stay as they were. A null context is
     * accepted.
     */
    protected static VisaLibrary getLibrary(VisaLibrary sInstance, Context context, VisaEnvironmentConfig config) {
        if (config == null)
            throw new IllegalArgumentException(decodeString(encodedBytes[15] + 1, encodedBytes[64], encodedBytes[33]).intern());

        // Settings are process-wide, so a later call with another config replaces the one used by
        // every instance.
        SdkSettings.setConfig(config);
        sInstance.mContext = context;
        // The last call wins: whichever subclass instance was passed in is what getInstance
        // returns from now on.
        VisaLibrary.sInstance = sInstance;
        return sInstance;

    }

    /**
     * Get the context passed when the library was obtained.
     *
     * @return mContext the context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Gets singleton instance of Library, or null if none has been set up.
     *
     * @return lib An instance of Visa Checkout SDK
     */
    public static VisaLibrary<?> getInstance() {
        return sInstance;
    }

    /**
     * Keep your payment information up to date using this method.
     *
     * @param paymentInfo encapsulates VisaPaymentInfo
     */
    public synchronized void setPaymentInfo(T paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    /**
     * Returns the {@link VisaPaymentInfo} that contains payment and purchase information
     * needed for checkout.
     *
     * @return VisaPaymentInfo
     */
    public synchronized T getPaymentInfo() {
        return paymentInfo;
    }

    /**
     * Gets merchantApiKey
     *
     * @return merchantApiKey
     */
    public synchronized String getMerchantApiKey() {
        // Throws NullPointerException if no payment info has been set, or if getVisaMerchantInfo
        // returns null.
        return paymentInfo.getVisaMerchantInfo().getMerchantApiKey();
    }

    /**
     * Gets the ExternalClientId of the merchant.
     *
     * @return clientId
     */
    public synchronized String getExternalClientId() {
        // Same null requirements as getMerchantApiKey.
        return paymentInfo.getVisaMerchantInfo().getExternalProfileId();
    }

    /**
     * Gets the merchantId of the merchant.
     *
     * @return merchantId
     */
    public synchronized String getMerchantId() {
        return paymentInfo.getVisaMerchantInfo().getMerchantId();
    }

    /**
     * Call this method when you want to cleanup the Visa Checkout library.
     */
    protected static void cleanupOnExit() {
        // Throws NullPointerException if called before getLibrary or twice in a row, because
        // sInstance is null then. The context is cleared on the object itself, so subclass fields
        // still holding that object also lose the Context.
        sInstance.mContext = null;
        sInstance = null;
    }

    /**
     * populate purchase request objects
     *
     * @param paymentInfo payment info to populate the request from
     */
    protected void populatePurchaseRequest(T paymentInfo) {
        // intentionally do nothing
    }

    /**
     * Get the Intent needed to start payment activity.
     *
     * @return PaymentIntent
     */
    protected abstract Intent getPaymentIntent();

    /**
     * This is the common method used by all the views for checking out with specific payment info.
     *
     * @param info        VisaPaymentInfo for the current sdk flow.
     * @param requestCode request code for starting the payment activity
     */
    public abstract void checkoutWithPayment(T info, int requestCode);

    /**
     * Builds count * 3 + 18 bytes. Byte 0 is 118 - after * 51, truncated to a byte. Each later
     * byte adds src[index] - 2 to the running int, with index starting at start + 4. For example,
     * count 0 gives 18 bytes and reads src[start + 4] through src[start + 20]. Indices outside the
     * table throw ArrayIndexOutOfBoundsException. The high-byte String constructor maps each byte
     * to a char from 0 to 255.
     */
    private static String decodeString(int start, int count, int after)
    {
        byte[] src = encodedBytes;
        int length = count * 3 + 18;
        int index = start + 4;
        int value = 118 - after * 51;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int pos = 0;

        if(src == null)
        {
            value = last + index - 2;
            index++;
        }

        while(true)
        {
            bytes[pos] = (byte)value;
            if(pos == last)
                return(new String(bytes, 0));
            value = value + src[index++] - 2;
            pos++;
        }
    }
}
