package group.flowbird.transit.media

import android.app.Application
import group.flowbird.transit.utils.ISharedPreferencesTransit
import lordeno.TicketingOperations
import lordeno.response.ErrorMsg

/**
 * The phone's media id: the stored one, else a new media issued by the ticketing server and kept.
 */
class MediaHandler(
    private val application: Application,
    private val preferences: ISharedPreferencesTransit,
    private val generateMediaId: GenerateMediaId,
    private val proxy: TicketingOperations,
) {
    fun getMediaId(success: (String) -> Unit) = getMediaId(success) {}

    fun getMediaId(success: (String) -> Unit, error: (ErrorMsg) -> Unit) {
        preferences.getMediaId()?.let {
            success(it)
            return
        }
        proxy.issueMedia(generateMediaId.generate(), null, { mediaId ->
            preferences.saveMediaId(mediaId)
            success(mediaId)
        }, error)
    }
}
