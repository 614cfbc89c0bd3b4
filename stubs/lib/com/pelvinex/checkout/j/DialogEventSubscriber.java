// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's pending dialogs.
package com.pelvinex.checkout.j;

public class DialogEventSubscriber {
    private static final DialogEventSubscriber INSTANCE = new DialogEventSubscriber();
    public static DialogEventSubscriber getInstance() { return INSTANCE; }
    public void clearDialogs() { }
}
