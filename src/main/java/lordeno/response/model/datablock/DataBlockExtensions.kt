/*
 * Lists data block section types and hands a block's two ids to a callback.
 */
package lordeno.response.model.datablock

enum class DataBlockSectionType { NOT_USABLE, SUPPORT, UNDEFINED }

fun DataBlock.getIdAndOperatorId(block: (id: String?, operatorId: String?) -> Unit) =
    block(dataBlockId, dataBlockOperatorId)
