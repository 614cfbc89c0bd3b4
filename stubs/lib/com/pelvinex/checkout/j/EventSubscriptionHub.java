// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK screen's event hub. Started by the
// checkout screen, it answers for the user at once: not paid (the checkout is cancelled), unless a test has set the
// purchase to complete with setTestPurchase.
package com.pelvinex.checkout.j;

import android.os.Handler;
import android.os.Looper;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.r.PurchaseResult;

public class EventSubscriptionHub {
    private static final EventSubscriptionHub INSTANCE = new EventSubscriptionHub();
    private static PurchaseResult testPurchase;
    private Object listener;

    public static EventSubscriptionHub getInstance() { return INSTANCE; }

    /** Test hook: the next checkout completes with this purchase (null: not paid). */
    public static synchronized void setTestPurchase(PurchaseResult purchase) { testPurchase = purchase; }

    private static synchronized PurchaseResult takeTestPurchase() {
        PurchaseResult purchase = testPurchase;
        testPurchase = null;
        return purchase;
    }

    public static void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VisaActivity activity = VisaActivity.getInstance();
                if (activity == null) return;
                PurchaseResult purchase = takeTestPurchase();
                if (purchase != null) activity.purchaseCompleted(purchase);
                else activity.purchaseCancelled();
            }
        });
    }

    public void setListener(Object listener) { this.listener = listener; }
}
