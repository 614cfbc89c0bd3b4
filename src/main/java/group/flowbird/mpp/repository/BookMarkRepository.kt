package group.flowbird.mpp.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import group.flowbird.mpp.db.FlowbirdDB
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.rest.Rest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The customer's bookmarks, over the local database.
 */
class BookMarkRepository(val db: FlowbirdDB) : BaseRepository() {

    /** The customer's bookmarks as the server keeps them, read when asked (none on a failure). */
    fun getListLiveData(login: String): LiveData<List<Bookmark>> {
        val data = MutableLiveData<List<Bookmark>>()
        CoroutineScope(Dispatchers.Main).launch {
            data.value = try {
                Rest.api.getBookmarks(login)
            } catch (e: Exception) {
                emptyList()
            }
        }
        return data
    }
}

/** The two bookmarks created last, newest first. */
fun List<Bookmark>.getLastTwoCreatedBookmarks(): List<Bookmark> = sortedByDescending { it.created }.take(2)
