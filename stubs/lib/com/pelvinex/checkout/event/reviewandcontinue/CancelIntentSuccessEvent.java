// Stand-in for the Visa Checkout SDK internals (proprietary, not served): an SDK event posted on the EventBus.
package com.pelvinex.checkout.event.reviewandcontinue;

public class CancelIntentSuccessEvent {
}
