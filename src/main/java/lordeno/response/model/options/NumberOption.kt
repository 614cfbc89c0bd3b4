/*
 * Numeric option whose bounds handling is entirely inherited from MinMaxOption.
 */
package lordeno.response.model.options

internal data class NumberOption(val jsonData: String) : MinMaxOption(jsonData)
