package group.flowbird.mpp.utils

import android.content.Context
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

/** The number read in the region (ISO code), or null when it can't be read as a phone number. */
fun String?.parsePhoneNumber(regionCode: String? = null): Phonenumber.PhoneNumber? = try {
    PhoneNumberUtil.getInstance().parse(this, regionCode?.uppercase())
} catch (e: NumberParseException) {
    null
}

/** The number as the server takes it: E.164 ("+12125550177"); empty when there is none. */
@Suppress("UNUSED_PARAMETER")
fun Phonenumber.PhoneNumber?.toServerFormatString(context: Context): String =
    this?.let { PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.E164) } ?: ""

/** The region (ISO code) of a country calling code, e.g. 1 -> "US"; "ZZ" when unknown. */
fun Int.getRegionCodeForCountryCode(): String = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(this)
