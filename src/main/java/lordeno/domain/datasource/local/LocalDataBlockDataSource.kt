/*
 * Contract for the local store of proposal info: both reads and writes answer with a CachedData,
 * and a miss still calls back with an empty one.
 */
package lordeno.domain.datasource.local

import lordeno.domain.cache.CachedData
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.DataBlockInfo

interface LocalDataBlockDataSource {
    fun getProposalInfo(boughtProduct: BoughtProduct, result: (CachedData<DataBlockInfo>) -> Unit)
    fun putProposalInfo(boughtProduct: BoughtProduct, dataBlockInfo: DataBlockInfo, result: (CachedData<DataBlockInfo>) -> Unit)
}
