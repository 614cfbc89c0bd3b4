/*
 * Sets DataBlockInfo on the bound BoughtProduct, then passes that same object to the callback, so
 * the callback sees the info already set.
 */
package lordeno

import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.DataBlockInfo

class ProductDataBlockSetter(
	private val callback: (BoughtProduct) -> Unit,
	private val product: BoughtProduct,
) {
	fun applyDataBlockInfo(dataBlockInfo: DataBlockInfo) {
		product.setDataBlockInfo(dataBlockInfo)
		callback(product)
	}
}
