package group.flowbird.mpp.activities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What a screen that adds a payment method on the way to a payment passes on: the payment system's name. */
@Parcelize
class AddingWithPaymentData(val paymentSystemName: String?) : Parcelable
