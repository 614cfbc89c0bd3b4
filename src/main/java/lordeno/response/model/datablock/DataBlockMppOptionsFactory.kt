/*
 * Builds MPP parking option params from text; DataBlockData selects this for the ext-parking-mpp
 * adapter with operator MPP.
 */
package lordeno.response.model.datablock

import lordeno.response.model.datablock.options.MppParkingSpecificParams

internal object DataBlockMppOptionsFactory : (String) -> MppParkingSpecificParams {
    override fun invoke(data: String): MppParkingSpecificParams {
        return MppParkingSpecificParams(data)
    }
}
