/*
 * Wraps the raw input string in a DataBlock and builds a BoughtProduct from it, without parsing it
 * here.
 */
package lordeno

import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.DataBlock

internal object BoughtProductParser : (String) -> BoughtProduct? {
	override fun invoke(input: String): BoughtProduct? {
		return BoughtProduct(DataBlock(input))
	}
}
