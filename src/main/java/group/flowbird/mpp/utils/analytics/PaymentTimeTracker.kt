package group.flowbird.mpp.utils.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import group.flowbird.mpp.enumeration.ProductType
import java.time.Duration
import java.time.OffsetDateTime

/** Measures how long paying an order takes, from startTime to endTime, and logs it with the product. */
class PaymentTimeTracker(private val context: Context) {

    var startTime: OffsetDateTime? = null
    var endTime: OffsetDateTime? = null
    private var productType: ProductType? = null

    fun setProductType(context: Context, productType: ProductType) {
        this.productType = productType
    }

    /** Logs the seconds from startTime to endTime; nothing when either is unknown. */
    fun track() {
        val start = startTime ?: return
        val end = endTime ?: return
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_PAYMENT_TIME, Bundle().apply {
            putLong("seconds", Duration.between(start, end).seconds)
            putString("product_type", productType?.name)
        })
    }

    private companion object {
        const val EVENT_PAYMENT_TIME = "payment_time"
    }
}
