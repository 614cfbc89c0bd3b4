/*
 * Describes a product parameter from JSON: its code, label, tooltip, flags and an "options" object
 * whose concrete class the caller picks by passing a factory. Its type and icon are resolved
 * through Factory lookups on the stored strings.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData
import lordeno.response.model.options.DefaultValuesOption
import lordeno.response.model.options.Options

@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
data class Parameters(val jsonData: String? = null) : TicketingResponseData(jsonData) {

    val code: String?
        get() = getString("code")

    fun setCode(value: String) {
        setString("code", value)
    }

    /**
     * Reads the same "options" key as getOptions, but returns it typed as the DefaultValuesOption
     * supertype.
     */
    fun <T : DefaultValuesOption> getDefaultValueOptions(instantiateFunc: (String) -> T): DefaultValuesOption {
        return getDataObject("options") { instantiateFunc(it) }
    }

    val iconName: String?
        get() = getString("icon")

    val label: String?
        get() = getString("label")

    fun setLabel(value: String) {
        setString("label", value)
    }

    fun <T : Options> getOptions(instantiateFunc: (String) -> T): T? {
        return getDataObject("options") { instantiateFunc(it) }
    }

    /**
     * An empty tooltip string is treated as absent and yields null.
     */
    val tooltip
        get() = getString("tooltip")?.ifEmpty { null }

    /**
     * Each flag is true only when its string equals "true", ignoring case; a missing key gives
     * false.
     */
    val isControl
        get() = getString("control")?.toBoolean() ?: false

    val isEditable
        get() = getString("editable")?.toBoolean() ?: false

    val isHidden
        get() = getString("hidden")?.toBoolean() ?: false

    val isMandatory
        get() = getString("mandatory")?.toBoolean() ?: false

    fun <T : Options> setOptions(value: T) {
        return setDataObject("options", value)
    }

    /**
     * The setter writes value.toString() as the "type" code that the getter passes to
     * Factory.getType.
     */
    var type: TypeProductParameter
        get() = TypeProductParameter.Factory.getType(getString("type"))
        set(value) {
            setString("type", value.toString())
        }

    /**
     * Derived from the "icon" key through iconName rather than from a separate field.
     */
    val icon: TypeIconParameter
        get() = TypeIconParameter.Factory.getType(iconName)
}
