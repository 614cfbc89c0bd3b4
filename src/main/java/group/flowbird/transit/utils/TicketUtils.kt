/*
 * Top-level helpers that read ticket data for display. They check a product's parameter pairs
 * (definition plus entered value) for mandatory, checkbox and editable fields. They also pull
 * dates and options out of a bought product's nested data block, classify tickets by expiry and
 * ABT flag, and format prices. Each function keeps no state and answers with null, false, zero or
 * an empty string when nested data is missing.
 */
package group.flowbird.transit.utils

import android.content.Context
import androidx.annotation.DrawableRes
import lordeno.response.model.Parameters
import lordeno.response.model.Product
import lordeno.response.model.TypeIconParameter
import lordeno.response.model.TypeProductParameter
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.options.ListOption
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.transit.viewmodel.InfoTicketOptions
import java.util.Currency
import java.util.Date
import org.json.JSONObject

// Every mandatory checkbox parameter has to be set to "true"
fun Product?.checkAllConditionsApplied() =
    (this?.parametersListPair?.all {
        // A pair passes when it is not a mandatory checkbox or its value is exactly "true". A null
        // product or null parameter list gives false, while an empty list gives true.
        !(it.first.type == TypeProductParameter.CHECK && it.first.isMandatory) ||
                (!it.second.isNullOrEmpty() && it.second == "true")
    } ?: false)

fun Product.checkAllMandatoryFieldsAreSet() =
    checkAllMandatoryFieldsError() == null

/**
 * Returns the label of the first mandatory parameter whose value is null or empty, or null when
 * none is missing; checkAllMandatoryFieldsAreSet relies on that null.
 */
fun Product.checkAllMandatoryFieldsError() =
    parametersListPair?.firstOrNull { pair ->
        pair.first.isMandatory && pair.second.isNullOrEmpty()
    }?.first?.label

@DrawableRes
fun TypeIconParameter.getImage(): Int {
    return when (this) {
        // UNDEFINED gets a fixed drawable; every other type uses its own icon.
        TypeIconParameter.UNDEFINED -> R.drawable.ic_parameter_5
        else -> getIcon()
    }
}

fun BoughtProduct.getInfoTicketOptions(): InfoTicketOptions {
    var subText: String? = null
    var learnMoreLink: String? = null

    dataBlock?.dataBlockContent?.dataBlockData?.options?.jsonDataAsString?.let { jsonDataAsString ->
        runCatching {
            // getString throws when a key is absent and runCatching swallows it. So if subText is
            // present but learnMoreLink is not, subText stays set and the link stays null.
            val jsonObject = JSONObject(jsonDataAsString)
            subText = jsonObject.getString("subText")

            learnMoreLink = jsonObject.getString("learnMoreLink")
        }
    }

    return InfoTicketOptions(subText, learnMoreLink)
}

fun getRestProgressTime(endDateUtcFormatted: String?, startDateUtcFormatted: String?): Int {
    val endDate = DateUtil.parseFullDate(endDateUtcFormatted)
    val now = DateUtil.getCurrentTimeUTCLong()
    val restTimeAll = ((endDate - now) / 1000L).toInt()
    // Once the end date has passed, this returns the seconds elapsed since the start instead. For
    // example, an end 10 s ago and a start 60 s ago gives 60 rather than -10.
    if (restTimeAll < 0) {
        return ((DateUtil.getCurrentTimeUTCLong() - DateUtil.parseFullDate(startDateUtcFormatted)) / 1000L).toInt()
    }
    return restTimeAll
}

fun BoughtProduct.getStartDate(): String? {
    return dataBlock?.dataBlockContent?.dataBlockData?.startDate
}

fun BoughtProduct.getStartDateInLong(): Long {
    // Falls back to 0 when neither a start nor an activation date exists.
    return getStartDateUtcFormatted()?.let { it -> DateUtil.parseFullDate(it) } ?: 0
}

fun BoughtProduct.getStartDateUtcFormatted(): String? {
    val dataBlockData = dataBlock?.dataBlockContent?.dataBlockData ?: return null

    // The start date wins; the activation date is used only when the start date is null.
    return dataBlockData.startDate ?: dataBlockData.activationDate
}

fun BoughtProduct.getTicketState(): TicketState {
    val endDateStr = dataBlock?.dataBlockContent?.dataBlockData?.endDate
    val endDate = DateUtil.parseFullDate(endDateStr)
    val now = DateUtil.getCurrentTimeUTCLong()
    // A ticket with two seconds or less remaining already counts as expired.
    return if (endDate - now <= 2000L) {
        TicketState.EXPIRED
    } else {
        TicketState.ACTIVE
    }
}

fun Pair<Parameters, String?>.getValue(): String? {
    return if (first.type == TypeProductParameter.LIST) {
        // For list parameters the stored value is an option key, which is mapped to its display
        // text with double quotes removed; an unknown key yields null.
        val option = first.getOptions { ListOption(it) }?.dataItems?.get(second)
        option?.replace("\"", "")
    } else {
        second
    }
}

fun Product.hasEditableField(): Boolean {
    return parametersListPair?.any { parameterValuePair ->
        parameterValuePair.first.isEditable
    } ?: false
}

fun BoughtProduct.isAbt(): Boolean {
    return dataBlock?.dataBlockContent?.dataBlockData?.isAbt ?: false
}

fun BoughtProduct.isStartDateInFuture(): Boolean = getStartDate()?.let {
    // Only startDate is read here, without the activation-date fallback, and it is compared with
    // the device clock.
    val parsedDate = DateUtil.getDateFromString(it)
    val nowTime = Date().time
    parsedDate?.time?.let { startTime ->
        startTime > nowTime
    }
} ?: false

fun Product.parameterIsPresent(codeOfParameter: String): Boolean =
    parametersListPair?.find {
        it.first.code == codeOfParameter
    } != null

fun BoughtProduct.typeOfTicket(
    ongoingAbt: () -> Unit,
    simpleAbt: () -> Unit,
    notAbt: () -> Unit
) {
    when {
        // Exactly one callback runs; layoutType only matters for ABT tickets.
        isAbt() -> if (layoutType == "ONGOING") ongoingAbt() else simpleAbt()
        else -> notAbt()
    }
}

fun String?.validatePrice(
    context: Context?,
    price: String?,
    currency: String?
) = if (this == null) {
    val formattedAmount = context?.let {
        price?.let { amount ->
            currency?.let { currencyAsString ->
                ParkeonUtils.getFormattedOrFreeAmount(context, amount.toFloat(), Currency.getInstance(currencyAsString))
            } ?: ""
        } ?: ""
    } ?: ""

    formattedAmount
} else {
    this
}
