package group.flowbird.mpp.repository

import group.flowbird.mpp.db.FlowbirdDB

/**
 * The customer's bookmarks, over the local database.
 */
class BookMarkRepository(val db: FlowbirdDB) : BaseRepository()
