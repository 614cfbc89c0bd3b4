package group.flowbird.mpp.model.directDebit

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The bank page where the customer validates a new direct debit account. */
@Parcelize
class IBanRedirect(@SerializedName("redirectUrl") val redirectUrl: String? = null) : Parcelable
