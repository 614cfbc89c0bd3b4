/*
 * Wraps a media identifier's JSON. Each read-only property has an explicit setter that writes the
 * same key, so callers change fields through methods rather than property assignment.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

data class MediaIdentifier(val jsonData: String? = null): TicketingResponseData(jsonData) {

    val id:String?
        get() = getString("id")

    fun setId(value: String) {
        setString("id", value)
    }

    /**
     * The nested "mediaData" object is wrapped as MediaData, and setMediaData stores a MediaData
     * back under the same key.
     */
    val mediaData:MediaData?
        get() = getDataObject("mediaData") { MediaData(it) }

    fun setMediaData(value: MediaData) {
        setDataObject("mediaData", value)
    }

    val mediaStatus:String?
        get() = getString("mediaStatus")

    fun setMediaStatus(value: String) {
        setString("mediaStatus", value)
    }

    val operatorId:String?
        get() = getString("operatorId")

    fun setOperatorId(value: String) {
        setString("operatorId", value)
    }

    val type:String?
        get() = getString("type")

    fun setType(value: String) {
        setString("type", value)
    }

    /**
     * validDate and validityEndDate are separate keys kept as raw strings, and no date parsing
     * happens here.
     */
    val validDate:String?
        get() = getString("validDate")

    fun setValidDate(value: String) {
        setString("validDate", value)
    }

    val validityEndDate:String?
        get() = getString("validityEndDate")

    fun setValidityEndDate(value: String) {
        setString("validityEndDate", value)
    }
}
