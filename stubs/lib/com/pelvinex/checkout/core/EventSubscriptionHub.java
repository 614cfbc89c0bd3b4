// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK start from the library; with no Visa service to reach, every start fails and the
// failure is posted (sticky) on the EventBus, so no checkout is ever paid.
package com.pelvinex.checkout.core;

import android.content.Context;

import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import de.greenrobot.event.EventBus;

public class EventSubscriptionHub {
    private static final EventSubscriptionHub INSTANCE = new EventSubscriptionHub();
    private boolean active;

    public static EventSubscriptionHub getInstance() { return INSTANCE; }
    public boolean isReady() { return true; }
    public boolean isActive() { return active; }
    public void configure(boolean a, boolean b) { }

    public void init(Context context, VisaEnvironmentConfig config) {
        SdkInitFailedEvent failed = new SdkInitFailedEvent();
        failed.isButtonLocked = true;
        EventBus.getDefault().postSticky(failed);
    }
}
