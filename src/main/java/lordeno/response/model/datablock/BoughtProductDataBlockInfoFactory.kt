/*
 * Adapts the DataBlockInfo constructor to a function type for getDataObject.
 */
package lordeno.response.model.datablock

internal object BoughtProductDataBlockInfoFactory : (String) -> DataBlockInfo {
    override fun invoke(data: String): DataBlockInfo {
        return DataBlockInfo(data)
    }
}
