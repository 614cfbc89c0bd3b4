// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK start from the checkout button; it fails as the service can't be reached.
package com.pelvinex.checkout.manager;

import android.content.Context;

import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.utils.SdkSettings;

import de.greenrobot.event.EventBus;

public class EventSubscriptionHub {
    private static final EventSubscriptionHub INSTANCE = new EventSubscriptionHub();

    public static EventSubscriptionHub getInstance() { return INSTANCE; }
    public static boolean canInitialize() { return true; }
    public boolean isReady(Context context) { return false; }

    public void initialize(Context context, SdkSettings settings) {
        SdkInitFailedEvent failed = new SdkInitFailedEvent();
        failed.isButtonLocked = true;
        EventBus.getDefault().postSticky(failed);
    }
}
