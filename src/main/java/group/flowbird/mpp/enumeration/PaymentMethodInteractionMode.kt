package group.flowbird.mpp.enumeration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How the payment methods list is used: managed from the account, or one picked for a payment. */
@Parcelize
enum class PaymentMethodInteractionMode : Parcelable { ADD_N_EDIT, ADD_N_PICK, PICK }
