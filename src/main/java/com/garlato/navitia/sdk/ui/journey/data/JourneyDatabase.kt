package com.garlato.navitia.sdk.ui.journey.data

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase

/** A journey search the user made, kept for the recent-journeys list. */
@Entity(tableName = "history")
data class HistoryEntity(
    @PrimaryKey(autoGenerate = true) val uid: Long? = null,
    val fromId: String,
    val from: String,
    val toId: String,
    val to: String,
    val timestamp: Long,
    val coverage: String
)

/** History queries; implemented by HistoryDao_Impl (written as Room's compiler would). */
@Dao
interface HistoryDao {
    fun insert(history: HistoryEntity): Long
    fun findAll(coverage: String, limit: Int): List<HistoryEntity>
    fun delete(coverage: String, fromId: String, toId: String)
}

@Database(entities = [HistoryEntity::class], version = 1, exportSchema = false)
abstract class JourneyDatabase : RoomDatabase() {
    abstract fun historyDao(): HistoryDao
}
