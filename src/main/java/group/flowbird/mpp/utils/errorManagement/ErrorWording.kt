package group.flowbird.mpp.utils.errorManagement

import androidx.annotation.StringRes
import group.flowbird.mpp.R

/** The refusals the screens tell apart, by the server's message id, with the text shown for each. */
enum class ErrorWording(@StringRes val messageId: Int) {
    FIELD_TELEPHONE_INVALID(R.string.errorPhoneFormatInvalid),
    SUSPICIOUS_LICENSE_PLATE(R.string.suspicious_license_plate);

    companion object {
        fun fromMessageId(messageId: String?): ErrorWording? = entries.firstOrNull { it.name == messageId }
    }
}
