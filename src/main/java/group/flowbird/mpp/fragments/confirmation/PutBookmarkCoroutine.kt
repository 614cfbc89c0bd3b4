/*
 * Adds a ticket to the bookmarks of a reference as a suspend call, with a progress dialog shown
 * until the finally block hides it in every outcome. The ticket id is parsed as an Int for the
 * request. A non-numeric id throws NumberFormatException, which is caught like network errors and
 * shown as a translated toast.
 */
package group.flowbird.mpp.fragments.confirmation

import android.widget.Toast
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.model.pojo.bookmarks.CreateBookmarkRequest
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

internal class PutBookmarkCoroutine(
    private val activity: AuthenticatedActivity,
    private val reference: String,
    private val ticketId: String,
    private val fragment: BaseConfirmationFragment
) {
    @Suppress("detekt:TooGenericExceptionCaught", "detekt:SwallowedException")
    suspend fun putBookmark() {
        try {
            activity.displayProgressDialog(true)
            val response = Rest.putBookmarkSuspend(
                reference,
                CreateBookmarkRequest(ticketId.toInt())
            )
            // A non-successful response shows nothing. Success refreshes the activity's bookmark
            // database, shows a toast and disables the add button so the same ticket is not
            // bookmarked twice.
            if (response.isSuccessful) {
                activity.updateBookmarkDB()
                Toast.makeText(
                    fragment.requireContext(),
                    DynamicViewUtils.getTranslatedText(R.string.parking_session_add_to_bookmarks_success, ""),
                    Toast.LENGTH_SHORT
                ).show()
                fragment.binding.addToBookmarkButton.isEnabled = false
            }
        } catch (e: Throwable) {
            Toast.makeText(
                fragment.requireContext(),
                DynamicViewUtils.getTranslatedText(ParkeonApiError(e).messageId, ""),
                Toast.LENGTH_SHORT
            ).show()
        } finally {
            activity.hideProgressDialog()
        }
    }
}
