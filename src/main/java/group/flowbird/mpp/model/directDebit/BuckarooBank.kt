package group.flowbird.mpp.model.directDebit

import com.google.gson.annotations.SerializedName

/** An iDEAL bank (issuer) the direct debit can be validated through; lists show its name. */
class BuckarooBank(
    @SerializedName("code") val code: String,
    @SerializedName("name") val name: String
) : CharSequence by name {
    override fun toString(): String = name
}
