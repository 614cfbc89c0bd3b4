/*
 * Check option that adds no fields beyond what DefaultValuesOption reads from its JSON.
 */
package lordeno.response.model.options

internal data class CheckOption(val jsonData: String) : DefaultValuesOption(jsonData)
