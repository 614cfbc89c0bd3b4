package group.flowbird.mpp.di;

import group.flowbird.mpp.utils.analytics.PaymentTimeTracker;

/** What the analytics keep across screens: the time tracker of the order being paid. */
public class AnalyticsRepository {

    private PaymentTimeTracker orderTimeTracker;

    public PaymentTimeTracker getOrderTimeTracker() {
        return orderTimeTracker;
    }

    public void setOrderTimeTracker(PaymentTimeTracker tracker) {
        orderTimeTracker = tracker;
    }
}
