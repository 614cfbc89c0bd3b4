// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's failed start, posted on the EventBus.
package com.pelvinex.checkout.event;

public class SdkInitFailedEvent {
    public boolean isButtonLocked;
    public boolean shouldRetryInitAgain;
}
