/*
 * A data block entry whose layout is resolved from its "layoutType" string code.
 */
package lordeno.response.model

import lordeno.response.model.datablock.DataBlockContent

class History(jsonData: String? = null) : DataBlockContent(jsonData) {

    val layout: LayoutType
        get() = getLayoutTypeFromCode(getString("layoutType"))
}
