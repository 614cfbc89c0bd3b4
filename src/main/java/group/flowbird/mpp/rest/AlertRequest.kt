package group.flowbird.mpp.rest

import com.google.gson.annotations.SerializedName

/** The reminders and confirmations the customer asks for with an order's payment. */
class AlertRequest(
    @SerializedName("sms") var smsAlert: SmsAlert? = null,
    @SerializedName("push") var pushAlert: PushAlert? = null,
)

/** An SMS confirmation of the purchase and an SMS reminder before the end. */
class SmsAlert(
    @SerializedName("confirmation") var confirmation: Boolean? = null,
    @SerializedName("reminder") var reminder: Boolean? = null,
)

/** A push reminder before the end. */
class PushAlert(@SerializedName("reminder") var reminder: Boolean?)

/** The kinds of reminder an order's ticket offers (its alerts' class). */
enum class ParkingSessionReminderType(val type: String) {
    SMS("sms"),
    PUSH("push"),
}
