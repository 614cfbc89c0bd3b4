/*
 * Builds DataBlockData from text when datablockData is an object.
 */
package lordeno.response.model.datablock

internal object DataBlockContentDataFactory : (String) -> DataBlockData {
    override fun invoke(data: String): DataBlockData {
        return DataBlockData(data)
    }
}
