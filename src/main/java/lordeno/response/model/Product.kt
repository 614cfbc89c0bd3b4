/*
 * Represents a product from a ticketing JSON response together with the answers given for its
 * parameters. Parameter definitions come from "parameters" and answers live in a separate "values"
 * object. On construction, if no answers exist yet, defaults are filled in for mandatory or
 * non-editable parameters. Edits read values, change it, then assign it back so the change is
 * stored under "values".
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData
import lordeno.response.model.options.DefaultValuesOption
import lordeno.response.model.payment.PaymentType

/**
 * Class containing Product information.
 */
open class Product(
    val jsonData: String? = null
) : TicketingResponseData(jsonData) {

    /**
     * Runs after the superclass has taken jsonData; the properties used here are getters with no
     * backing field, so calling them above their declarations is allowed.
     */
    init {
        parameters?.let {
            val originalValues = values
            val jsonDataAsMap = originalValues.jsonDataAsMap
            // Defaults apply only when nothing has been stored yet; a product that already carries
            // any value keeps its values as they are.
            if (jsonDataAsMap.isNullOrEmpty()) {
                for (currentParameter in it) {
                    /*
                    While no values are present, mandatory or non-editable parameters, except
                    localization parameters, get their default value set automatically
                     */
                    if ((currentParameter.isMandatory || !currentParameter.isEditable) && currentParameter.type != TypeProductParameter.LOCALIZATION) {
                        val code = currentParameter.code

                        if (code != null) {
                            val defaultValue = getDefaultValueOption(currentParameter).defaultValue

                            if (defaultValue != null) {
                                originalValues.setString(code, defaultValue)
                            }
                        }
                    }
                }
            }

            // Goes through the private setter, which stores the object under "values"; this
            // happens even when no default was set.
            values = originalValues
        }
    }

    val id get() = getString("id")
    val barCodeType get() = getString("barCodeType")
    val category get() = getString("category")
    val code get() = getString("code")
    val color get() = getString("color")
    val currency get() = getString("currency")
    val descriptionBig get() = getString("descriptionBig")
    val descriptionSmall get() = getString("descriptionSmall")
    val formattedPrice get() = getString("formattedPrice")
    val imageBig get() = getString("imageBig")
    val imageSmall get() = getString("imageSmall")
    val label get() = getString("label")
    val operatorId get() = getString("operatorId")
    val layoutType get() = getString("layoutType")
    val price get() = getString("price")
    val refreshRate get() = getString("refreshRate")
    val thirdPartyAdapterId get() = getString("thirdPartyAdapterId")
    val type get() = getString("type")
    private val parameters get() = getList("parameters") { Parameters(it) }
    var values: Values
        get() = getDataObject("values") { Values(it) }
        private set(value) = setDataObject("values", value)
    val linkedServices get() = getList("linkedServices") { LinkedService(it) }

    /**
     * Null when there is no parameter list; parameters without a code are left out. A localization
     * parameter is paired with the jsonDataAsString of its stored Localization, any other with its
     * stored string or else its default. For example, "zone" with no stored value and default "A"
     * yields (zone, "A").
     */
    val parametersListPair: List<Pair<Parameters, String?>>?
        get() {
            val parametersList = parameters?.let { parameters ->
                mutableListOf<Pair<Parameters, String?>>().also {
                    values.let { values ->
                        parameters.forEach { currentParameter ->
                            val code = currentParameter.code
                            if (code != null) {
                                val validation = if (currentParameter.type == TypeProductParameter.LOCALIZATION) {
                                    values.getDataObject(code) { Localization(it) }.jsonDataAsString
                                } else {
                                    values.getString(code) ?: getDefaultValueOption(currentParameter).defaultValue
                                }
                                it.add(currentParameter to validation)
                            }
                        }
                    }
                }
            }
            return parametersList
        }

    val paymentProviderCode get() = getString("paymentProviderCode")

    /**
     * Only the exact code "PBSC" selects PBSC; any other code, or none, maps to FLOWBIRD.
     */
    val paymentType: PaymentType
        get() = when (paymentProviderCode) {
            "PBSC" -> PaymentType.PBSC
            else -> PaymentType.FLOWBIRD
        }
    val layout get() = getLayoutTypeFromCode(type, layoutType)

    /**
     * A null or blank value, such as "  ", deletes the key instead of storing it. Both paths write
     * values back, the storing one just before its early return.
     */
    fun setValue(code: String, value: String?) {
        values.run {
            value?.let {
                if (it.isNotBlank()) {
                    setString(code, it)
                    values = this
                    return
                }
            }
            deleteString(code)
            values = this
        }
    }

    /**
     * Does nothing when the parameter has no code.
     */
    fun setValue(parameter: Parameters, value: String) {
        parameter.code?.let {
            setValue(it, value)
        }
    }

    /**
     * Stores the localization as a nested object under the code, which is where parametersListPair
     * reads it back for localization parameters.
     */
    fun setLocalization(code: String, localization: Localization) {
        values.also {
            it.setDataObject(code, localization)
            values = it
        }
    }

    fun setLocalization(parameter: Parameters, value: Localization) {
        parameter.code?.let {
            setLocalization(it, value)
        }
    }

    fun setBarCodeType(value: String) = setString("barCodeType", value)
    fun setCategory(value: String) = setString("category", value)
    fun setCode(value: String) = setString("code", value)
    fun setColor(value: String) = setString("color", value)
    fun setDescriptionBig(value: String) = setString("descriptionBig", value)
    fun setDescriptionSmall(value: String) = setString("descriptionSmall", value)
    fun setFormattedPrice(value: String) = setString("formattedPrice", value)
    fun setId(value: String) = setString("id", value)
    fun setImageBig(value: String) = setString("imageBig", value)
    fun setImageSmall(value: String) = setString("imageSmall", value)
    fun setLabel(value: String) = setString("label", value)
    fun setLayoutType(value: String) = setString("layoutType", value)
    fun setOperatorId(value: String) = setString("operatorId", value)
    fun setPrice(value: String) = setString("price", value)
    fun setRefreshRate(value: String) = setString("refreshRate", value)
    fun setType(value: String) = setString("type", value)
    fun setParametersList(list: List<Parameters>) = setList("parameters", list)


    /**
     * The defaultValue taken from these options may be null, which both callers treat as having no
     * default.
     */
    private fun getDefaultValueOption(param: Parameters) = param.getDefaultValueOptions { DefaultValuesOption(it) }

    fun hasLinkedService() =
        linkedServices.isNotEmpty()

    /**
     * Equality and hash rest only on the jsonData string passed to the constructor, so two
     * products with null jsonData are equal and both hash to 101. Because that property is a val,
     * later setter calls change neither.
     */
    override fun equals(other: Any?) = when (other) {
        is Product -> other.jsonData == jsonData
        else -> false
    }

    override fun hashCode(): Int {
        var result = 101
        result += jsonData?.hashCode() ?: 0
        return result
    }

    fun isAbt() = getString("abt")?.toBoolean() ?: false
    fun isNfcCodeAvailable() = getString("nfc")?.toBoolean() ?: false
    fun isQrCodeAvailable() = getString("qr")?.toBoolean() ?: false
    fun isFlowbirdCreditCard() = paymentType == PaymentType.FLOWBIRD
    /**
     * Case-sensitive: only "SERVICE" matches, and a missing category gives false.
     */
    fun isService() = category == "SERVICE"

    override fun toString() = "Product: $jsonData"
}
