// Stand-in for the Visa Checkout SDK internals (proprietary, not served): base of the SDK's EventBus subscribers.
package com.pelvinex.checkout.j;

public class SubscriberManager {
}
