/*
 * Builds fallback option params from text; DataBlockData uses this whenever the adapter and
 * operator aren't the MPP pair.
 */
package lordeno.response.model.datablock

import lordeno.response.model.datablock.options.UnDefinedSpecificParams

internal object DataBlockUndefinedOptionsFactory : (String) -> UnDefinedSpecificParams {
    override fun invoke(data: String): UnDefinedSpecificParams {
        return UnDefinedSpecificParams(data)
    }
}
