package group.flowbird.mpp.model.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A delivery method listed by a payment service provider; its fields come with the screens that
 * read them.
 */
@Parcelize
class DeliveryMethod : Parcelable
