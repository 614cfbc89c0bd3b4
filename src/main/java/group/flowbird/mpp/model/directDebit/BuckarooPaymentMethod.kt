package group.flowbird.mpp.model.directDebit

import com.google.gson.annotations.SerializedName

/** The banks of the direct debit's validation payment methods (iDEAL). */
class BuckarooPaymentMethod(@SerializedName("ideal") val ideal: List<BuckarooBank>? = null)
