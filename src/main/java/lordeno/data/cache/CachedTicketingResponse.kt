package lordeno.data.cache

import lordeno.domain.cache.CachedData
import lordeno.response.model.datablock.DataBlockInfo

/**
 * Cached proposal info; the no-argument form stands for "nothing cached".
 */
class CachedTicketingResponse(
    override val data: DataBlockInfo? = null,
    override val storedAtSeconds: Long? = null
) : CachedData<DataBlockInfo>
