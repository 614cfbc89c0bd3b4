package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.graphics.ButtonDrawableFactory;
import com.pelvinex.checkout.core.EventSubscriptionHub;
import com.pelvinex.checkout.analytics.AnalyticsEvent;
import com.pelvinex.checkout.analytics.AnalyticsTracker;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;
import com.pelvinex.checkout.utils.SdkSettings;

import de.greenrobot.event.EventBus;

/**
 * The Visa library for the mComm view.
 *
 */
public final class VisaMcomLibrary extends VisaLibrary<VisaPaymentInfo> {

    /**
     * Read only by decodeString. The index arguments at every call site depend on this exact order
     * and length.
     */
    private static final byte[] encodedBytes = new byte[]{80, -60, -68, 104, -38, 4, -12, 83, -71,
            4, -9, -4, 6, 0, 55, 11, -88, 13, -4, -1, 75, -83, 12, -16, 1, -8, 88, -77, 10, -20,
            14, -14, 67, -1, -31, -14, 70, -78, 83, -84, -2, 18, -18, -3, 83, -72, 1, -16, 39, -30,
            6, -17, 16, -18, -8, 88, -88, 13, -12, 11, 71, -87, 12, 3, -19, 86, -66, -19, 82, -79,
            -8, 8, -1, -32, 77, -74, -6, 4, -12, 83, -71, 4, -9, -4, 6, 0, 55, 11, -77, -4, 11, -9,
            1, -6, 6, 70, -80, -4, 81, -69, -6, -11, 17, -2, -11, 2, -6, 6, 70, -67, -20, 0, -1, 4,
            0, 47, -32, 77, -74, -6, 4, -12, 83, -68, -13, 1, -4, 3, 6, -16, 14, 56, 11, -81, -3, 2,
            11, -3, -1, 0, -6, -6, 6, 40, 14, -8, 42, -74, -6, 4, -12, 83, -66, -12, -7, 12, 3, -4,
            -22, 88, -84, -2, 18, -18, -3, 14, 0};
    private static int decodeKey = 228;
    /**
     * Singleton instance.
     */
    private static VisaMcomLibrary instance = null;
    /**
     * If the client uses a custom view instead of the button this is not null
     */
    private static View customView = null;
    /**
     * If the client uses a custom view instead of the button this will be set to true, false by
     * default
     */
    private static boolean fromCustomView = false;
    private static final String TAG = VisaMcomLibrary.class.getSimpleName();

    /**
     * Used by the library to determine which view is launching it
     *
     * @return - Returns true if {@link #getLibrary(Context, VisaEnvironmentConfig, android.view.View)} was
     * called with a non-null view
     */
    public static boolean isFromCustomView() {
        return fromCustomView;
    }

    /**
     * Registers this instance to subscribe to status report of {@link SdkInitFailedEvent}
     * {@link SdkInitCompleteEvent}
     */
    private VisaMcomLibrary() {
        // Sticky registration means an init event posted before this object existed is still
        // delivered to onEvent.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Synchronized so concurrent first calls create, and register on the bus, only one instance.
     */
    private static synchronized VisaMcomLibrary getMcomInstance() {
        if (instance == null) {
            instance = new VisaMcomLibrary();
        }
        return instance;
    }

    /**
     * Gets singleton instance of Library.
     * <p/>
     * If the singleton is still active, we'll return the current singleton instance, otherwise a
     * new instance will be created.
     *
     * @param context           Used to access system Resources.
     * @param environmentConfig The {@link VisaEnvironmentConfig} to use (ie. SANDBOX).
     * @return Instance of the Library.
     */

    public static VisaMcomLibrary getLibrary(Context context, VisaEnvironmentConfig environmentConfig) {
        // The base getLibrary throws IllegalArgumentException on a null config before the event
        // hub is touched.
        VisaMcomLibrary.instance =
                (VisaMcomLibrary) getLibrary(getMcomInstance(), context, environmentConfig);
        if (EventSubscriptionHub.getInstance().isReady()) {
            EventSubscriptionHub.getInstance().init(context, environmentConfig);
        } else {
            byte crashLog = encodedBytes[13];
            decodeString(crashLog, crashLog, crashLog);

        }

        return VisaMcomLibrary.instance;
    }

    /**
     * Get Visa library for mComm which has its own button and the merchant can use one of
     * the views provided to start the Visa experience. The merchant can also provide a customized
     * view for this instead of using the in-built button
     *
     * @param context           Used to access system Resources.
     * @param environmentConfig The {@link VisaEnvironmentConfig} to use (ie. SANDBOX).
     * @param customView        Custom view for starting payment activity
     *
     * @return instance of the Library
     */
    public static VisaMcomLibrary getLibrary(Context context, VisaEnvironmentConfig environmentConfig,
                                             View customView) {
        VisaMcomLibrary.instance =
                (VisaMcomLibrary) getLibrary(getMcomInstance(), context, environmentConfig);
        // fromCustomView is never reset to false here. A later call with a null view keeps the
        // earlier custom view and flag.
        if (customView != null) {
            VisaMcomLibrary.fromCustomView = true;
            VisaMcomLibrary.customView = customView;
        } else {
            decodeString(encodedBytes[52], 110, encodedBytes[71]);
            EventSubscriptionHub.getInstance().configure(false, false);
        }
        if (EventSubscriptionHub.getInstance().isReady()) {
            EventSubscriptionHub.getInstance().init(context, environmentConfig);
        } else {
            byte crashLog = encodedBytes[13];
            decodeString(crashLog, crashLog, crashLog);
        }

        return VisaMcomLibrary.instance;
    }

    @Override
    protected final Intent getPaymentIntent() {
        // This uses the singleton's context, which is this object once getLibrary has run.
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing VisaMcomActivity in the task forward, closing
        // activities above it, instead of stacking a second one.
        final Intent intent = new Intent(instance.mContext, VisaMcomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public final synchronized void setPaymentInfo(final VisaPaymentInfo paymentInfo) {
        // Enrollment is turned off only when a reference call id is present. Null info, or info
        // without merchant info, skips this step and is still stored below.
        if (paymentInfo != null && paymentInfo.getVisaMerchantInfo() != null
                && !TextUtils.isEmpty(paymentInfo.getReferenceCallId())) {
            paymentInfo.getVisaMerchantInfo().setAllowEnrollment(false);
        }
        // This checks isActive, whereas getLibrary checks isReady. Re-init uses the config stored
        // by the last getLibrary call.
        if (EventSubscriptionHub.getInstance().isActive()) {
            EventSubscriptionHub.getInstance().init(mContext, SdkSettings.getConfig());
        } else {
            byte crashLog = encodedBytes[13];
            decodeString(crashLog, crashLog, crashLog);
        }

        // populatePurchaseRequest runs before the new info is stored, so it sees the argument
        // rather than the stored value.
        this.populatePurchaseRequest(paymentInfo);
        super.setPaymentInfo(paymentInfo);
    }

    @Override
    public final synchronized void checkoutWithPayment(final VisaPaymentInfo paymentInfo,
                                                       final int requestCode) {
        // Re-entering the synchronized setPaymentInfo is fine because Java monitors are reentrant.
        // mContext must be an Activity, or the cast below throws ClassCastException.
        setPaymentInfo(paymentInfo);

        AnalyticsTracker.getInstance().track(isFromCustomView() ? AnalyticsEvent.CUSTOM_VIEW_CHECKOUT
                : AnalyticsEvent.BUTTON_CHECKOUT);

        ((Activity) mContext).startActivityForResult(getPaymentIntent(), requestCode);
    }

    /**
     * Handle init SDK failed event
     *
     * @param event the failure event
     */
    public final void onEvent(SdkInitFailedEvent event) {
        if (event.shouldRetryInitAgain) {
            decodeString(-encodedBytes[154], 140, encodedBytes[12] - 1);
        } else {
            decodeString(-encodedBytes[29], encodedBytes[60], encodedBytes[105]);
            // customView is set together with fromCustomView, so it is non-null whenever this
            // branch runs.
            if (isFromCustomView()) {
                VisaMcomLibrary.customView.setEnabled(false);
                VisaMcomLibrary.customView.setClickable(false);
            }
            // purchaseFailed is called only if a VisaActivity is currently registered. Otherwise
            // the failure only disables the custom view.
            if (VisaActivity.getInstance() != null) {
                VisaActivity.getInstance().purchaseFailed(VISA_VIEW_INIT_FAILED);
            }
        }
    }

    /**
     * Handles init SDK complete event
     *
     * @param event the completion event
     */
    public final void onEvent(SdkInitCompleteEvent event) {
        decodeString(encodedBytes[12] - 1, 28, encodedBytes[105]);
        // Restores drawing, enabled state, clickability and the accessibility label on the custom
        // view.
        if (isFromCustomView()) {
            VisaMcomLibrary.customView.setWillNotDraw(false);
            VisaMcomLibrary.customView.setEnabled(true);
            VisaMcomLibrary.customView.setClickable(true);
            VisaMcomLibrary.customView.setContentDescription(mContext.getResources().getString(
                    R.string.acc_visa_checkout_button));
        }
    }

    /**
     * Returns the card art drawable. Please use this if you have your own custom view.
     *
     * @param context Context used to obtain the drawable.
     * @return Drawable that represent card art.
     */
    public static Drawable fetchCardArtImage(Context context) {
        return ButtonDrawableFactory.getCardArtDrawable(context);
    }

    /**
     * Builds exc + 24 bytes. Byte 0 is 83 - endIndex * 2. Each later byte subtracts xlen[x] + 1,
     * with x starting at 144 - view_layout and advancing once per byte. For example, exc 0 reads
     * xlen[144 - view_layout] through xlen[166 - view_layout]. Indices outside the table throw
     * ArrayIndexOutOfBoundsException, and exc below -24 throws NegativeArraySizeException.
     */
    private static String decodeString(int exc, int view_layout, int endIndex) {
        byte[] xlen = encodedBytes;
        byte[] bytes = new byte[exc + 24];

        int y = 83 - endIndex * 2, x = 143 - view_layout;
        int index = bytes.length - 1, pos = 0;

        if (xlen == null) {
            y = x - index - 1;
        }

        while (true) {
            bytes[pos] = (byte) y;
            x++;
            if (pos == index)
                break;
            pos++;
            y = y - xlen[x] - 1;
        }

        // Interned, so equal results share one String instance.
        return (new String(bytes, 0).intern());
    }
}
