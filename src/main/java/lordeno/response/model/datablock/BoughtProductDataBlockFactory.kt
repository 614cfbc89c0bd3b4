/*
 * Adapts the DataBlock constructor to a function type for getDataObject.
 */
package lordeno.response.model.datablock

internal object BoughtProductDataBlockFactory : (String) -> DataBlock {
    override fun invoke(data: String): DataBlock {
        return DataBlock(data)
    }
}
