/*
 * Judges cached info by its age in seconds since storage, measured against the injected clock.
 */
package lordeno.data.cache

import lordeno.domain.cache.CacheDataVerifier
import lordeno.domain.cache.CachedData
import lordeno.domain.time.CurrentTimeProvider
import lordeno.response.model.datablock.DataBlockInfo

/**
 * Cached info is fresh for refreshAfterSeconds and expired after expireAfterSeconds.
 */
class CacheDataTimeVerifier(
    private val refreshAfterSeconds: Long,
    private val expireAfterSeconds: Long,
    private val timeProvider: CurrentTimeProvider
) : CacheDataVerifier<DataBlockInfo> {

    /**
     * Null when there is no data or no stored time, which makes the entry both not fresh and
     * expired. Example: stored at 1000 and now 1030 gives an age of 30.
     */
    private fun age(cachedData: CachedData<DataBlockInfo>): Long? =
        cachedData.storedAtSeconds?.takeIf { cachedData.data != null }?.let { timeProvider.currentTimeSeconds() - it }

    /**
     * With refreshAfterSeconds of 60, an age of 30 is fresh and an age of 60 is not.
     */
    override fun isFresh(cachedData: CachedData<DataBlockInfo>): Boolean =
        age(cachedData)?.let { it < refreshAfterSeconds } ?: false

    /**
     * With expireAfterSeconds of 300, an age of 299 is still usable and an age of 300 is expired.
     */
    override fun isExpired(cachedData: CachedData<DataBlockInfo>): Boolean =
        age(cachedData)?.let { it >= expireAfterSeconds } ?: true
}
