package group.flowbird.mpp.model.order.json

import com.google.gson.annotations.SerializedName

/** A confirmation the bank must finish on its own page first. */
class RedirectModelJson(@SerializedName("redirectUrl") val redirectUrl: String? = null)
