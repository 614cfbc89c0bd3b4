/*
 * Reads and writes cached proposal info for a bought product, keyed by the code, operator id and
 * status in the product's data block content. Both methods resolve that content, call the DAO and
 * pass its result on. If the product has no data block or content, or the DAO returns null, the
 * callback gets a newly built CachedTicketingResponse instead.
 */
package lordeno.data.datasource.local

import lordeno.data.cache.CachedTicketingResponse
import lordeno.domain.cache.CachedData
import lordeno.domain.cache.datablock.DataBlockInfoDAO
import lordeno.domain.datasource.local.LocalDataBlockDataSource
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.DataBlockContent
import lordeno.response.model.datablock.DataBlockInfo

class LocalStorageDataBlockDataSource(dataBlockInfoDAO: DataBlockInfoDAO) : LocalDataBlockDataSource {

    private val infoDao = dataBlockInfoDAO

    override fun getProposalInfo(boughtProduct: BoughtProduct, result: (CachedData<DataBlockInfo>) -> Unit) {
        val dataBlockContent = getDataBlockContent(boughtProduct)
        val baseCached = dataBlockContent?.run {
            // Code and operator id can reach the DAO as null when the content has no data; only a
            // null content skips the call.
            infoDao.get(dataBlockData?.code, dataBlockData?.operatorId, dataBlockStatus)
        }
        if (baseCached != null) {
            result(baseCached)
        } else {
            result(CachedTicketingResponse())
        }
    }

    override fun putProposalInfo(boughtProduct: BoughtProduct, dataBlockInfo: DataBlockInfo, result: (CachedData<DataBlockInfo>) -> Unit) {
        val dataBlockContent = getDataBlockContent(boughtProduct)
        val baseCached = dataBlockContent?.run {
            infoDao.put(dataBlockData?.code, dataBlockData?.operatorId, dataBlockStatus, dataBlockInfo)
        }
        if (baseCached != null) {
            result(baseCached)
        } else {
            result(CachedTicketingResponse())
        }
    }

    private fun getDataBlockContent(boughtProduct: BoughtProduct): DataBlockContent? =
            boughtProduct.dataBlock?.dataBlockContent

}
