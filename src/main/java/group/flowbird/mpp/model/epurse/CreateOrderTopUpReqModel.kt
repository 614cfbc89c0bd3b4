package group.flowbird.mpp.model.epurse

import com.google.gson.annotations.SerializedName

/**
 * Body of a top-up order: the e-purse (recipient) to top up.
 */
class CreateOrderTopUpReqModel(@SerializedName("recipient") val recipient: String? = null)
