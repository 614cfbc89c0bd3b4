/*
 * Callable that wraps any input string, unchanged, in a new DataBlock.
 */
package lordeno

import lordeno.response.model.datablock.DataBlock

internal object DataBlockWrapper : (String) -> DataBlock {
	override fun invoke(it: String): DataBlock {
		return DataBlock(it)
	}
}
