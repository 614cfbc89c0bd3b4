package group.flowbird.mpp.di

import group.flowbird.mpp.utils.analytics.PaymentTimeTracker

/** What the analytics keep across screens: the time tracker of the order being paid. */
class AnalyticsRepository {

    var orderTimeTracker: PaymentTimeTracker? = null
        private set

    fun setOrderTimeTracker(tracker: PaymentTimeTracker?) {
        orderTimeTracker = tracker
    }
}
