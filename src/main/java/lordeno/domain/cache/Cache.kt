package lordeno.domain.cache

/**
 * A cached value and the time (in seconds) it was stored; both null when nothing is cached.
 */
interface CachedData<T> {
    val data: T?
    val storedAtSeconds: Long?
}

interface CacheDataVerifier<T> {
    /** True while the value may be used without asking the server again. */
    fun isFresh(cachedData: CachedData<T>): Boolean

    /** True once the value is too old to be used even when the server cannot be reached. */
    fun isExpired(cachedData: CachedData<T>): Boolean
}
