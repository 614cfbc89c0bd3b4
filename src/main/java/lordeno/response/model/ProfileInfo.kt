/*
 * Holds a user's first name, last name and photo URL, read from its own flat JSON or, through the
 * second constructor, copied from a profile's parameters.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ProfileInfo(jsonData: String? = null) : TicketingResponseData(jsonData) {

    val firstName: String? get() = getString(FIRST_NAME_KEY)
    val lastName: String? get() = getString(LAST_NAME_KEY)
    val photoUrl: String? get() = getString(PHOTO_URL_KEY)

    /**
     * These keys serve both as parameter codes to look up and as field names in the built JSON.
     */
    private companion object {

        @Deprecated(message = "This key is not needed anymore. #getFirstName() should be used instead")
        const val FIRST_NAME_KEY = "firstName"

        @Deprecated(message = "This key is not needed anymore. #getLastName() should be used instead")
        const val LAST_NAME_KEY = "lastName"

        @Deprecated(message = "This key is not needed anymore. #getPhotoUrl() should be used instead")
        const val PHOTO_URL_KEY = "photoUrl"

    }

    /**
     * Null profile data gives null JSON; otherwise each value is found case-insensitively among
     * the profile parameters and written to a flat object.
     */
    constructor(profileData: ProfileData?): this(jsonData = profileData?.let{
        with(profileData.profile) {
            buildJsonObject {
                // A missing parameter is written as a JSON null, so its getter returns null.
                put(FIRST_NAME_KEY, getParameterValue(FIRST_NAME_KEY))
                put(LAST_NAME_KEY, getParameterValue(LAST_NAME_KEY))
                put(PHOTO_URL_KEY, getParameterValue(PHOTO_URL_KEY))
            }.toString()
        }
    })

}
