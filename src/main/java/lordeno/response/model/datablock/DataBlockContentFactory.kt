/*
 * Builds DataBlockContent from text for DataBlock's object-valued content.
 */
package lordeno.response.model.datablock

internal object DataBlockContentFactory : (String) -> DataBlockContent {
    override fun invoke(data: String): DataBlockContent {
        return DataBlockContent(data)
    }
}
