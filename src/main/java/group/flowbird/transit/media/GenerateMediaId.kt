package group.flowbird.transit.media

import android.content.Context
import lordeno.response.model.MediaIdentifier
import java.util.UUID

/**
 * Describes this phone as a ticket holder (media) for the ticketing server to issue.
 */
class GenerateMediaId(private val context: Context) {

    fun generate(): MediaIdentifier = MediaIdentifier().apply {
        setId(UUID.randomUUID().toString())
        setType(MEDIA_TYPE)
        setOperatorId(context.packageName)
    }

    companion object {
        const val MEDIA_TYPE = "MOBILE"
    }
}
