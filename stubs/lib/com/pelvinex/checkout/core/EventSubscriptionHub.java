// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK start from the library. There is no
// Visa service to reach, so a start just reports the SDK ready (sticky, on the EventBus); the checkout screen then
// answers not paid (see j.EventSubscriptionHub).
package com.pelvinex.checkout.core;

import android.content.Context;

import com.pelvinex.checkout.event.SdkInitCompleteEvent;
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
        active = true;
        EventBus.getDefault().postSticky(new SdkInitCompleteEvent());
    }
}
