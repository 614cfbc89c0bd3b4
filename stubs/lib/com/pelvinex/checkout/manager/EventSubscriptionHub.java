// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK start from the checkout button. There
// is no Visa service to reach, so a start just reports the SDK ready (sticky, on the EventBus) and the button shows.
package com.pelvinex.checkout.manager;

import android.content.Context;

import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.utils.SdkSettings;

import de.greenrobot.event.EventBus;

public class EventSubscriptionHub {
    private static final EventSubscriptionHub INSTANCE = new EventSubscriptionHub();
    private boolean ready;

    public static EventSubscriptionHub getInstance() { return INSTANCE; }
    public static boolean canInitialize() { return true; }
    public boolean isReady(Context context) { return ready; }

    public void initialize(Context context, SdkSettings settings) {
        ready = true;
        EventBus.getDefault().postSticky(new SdkInitCompleteEvent());
    }
}
