/*
 * Contract for storing proposal info under a code, an operator id and a block status; the code and
 * operator id may be null.
 */
package lordeno.domain.cache.datablock

import lordeno.domain.cache.CachedData
import lordeno.response.model.datablock.DataBlockContent
import lordeno.response.model.datablock.DataBlockInfo

interface DataBlockInfoDAO {
    fun get(code: String?, operatorId: String?, status: DataBlockContent.DataBlockStatus): CachedData<DataBlockInfo>?
    fun put(code: String?, operatorId: String?, status: DataBlockContent.DataBlockStatus, dataBlockInfo: DataBlockInfo): CachedData<DataBlockInfo>?
}
