/*
 * Keeps proposal info in one map, with get and put synchronized on this object so concurrent
 * callers never see a half-written entry. Each put stamps its entry with the current time.
 */
package lordeno.data.cache.datablock

import lordeno.data.cache.CachedTicketingResponse
import lordeno.data.time.KotlinCurrentTimeProvider
import lordeno.domain.cache.CachedData
import lordeno.domain.cache.datablock.DataBlockInfoDAO
import lordeno.response.model.datablock.DataBlockContent
import lordeno.response.model.datablock.DataBlockInfo

/**
 * Proposal info kept for the life of the process, keyed by code, operator and block status.
 */
object InMemoryDataBlockInfoDAO : DataBlockInfoDAO {

    /**
     * A null code or operator id is a valid key part, and a second put with the same triple
     * replaces the earlier entry.
     */
    private val entries = HashMap<Triple<String?, String?, DataBlockContent.DataBlockStatus>, CachedTicketingResponse>()

    @Synchronized
    override fun get(code: String?, operatorId: String?, status: DataBlockContent.DataBlockStatus): CachedData<DataBlockInfo>? =
        entries[Triple(code, operatorId, status)]

    /**
     * Reads the time from KotlinCurrentTimeProvider directly instead of from an injected clock, so
     * stored times follow the system clock.
     */
    @Synchronized
    override fun put(code: String?, operatorId: String?, status: DataBlockContent.DataBlockStatus, dataBlockInfo: DataBlockInfo): CachedData<DataBlockInfo>? =
        CachedTicketingResponse(dataBlockInfo, KotlinCurrentTimeProvider.currentTimeSeconds()).also {
            // The new entry is also returned, so the result is never null despite its nullable
            // type.
            entries[Triple(code, operatorId, status)] = it
        }
}
