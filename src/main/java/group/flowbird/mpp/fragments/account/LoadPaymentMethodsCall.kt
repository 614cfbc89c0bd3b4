/*
 * Loads payment methods through the fragment's repository and reports the outcome back to that
 * fragment. On success the list goes to onSuccessResponse, the methods' cls values become an
 * analytics user property, and, if requested, a dialog opens whose clicks are routed through
 * DialogClickRouter. On error only the API error's message is shown. onAlertClick handles the
 * dialog's clicks, showing a confirmation message only when its flag is set.
 */
package group.flowbird.mpp.fragments.account

import android.content.DialogInterface
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.utils.isNotNullOrEmpty

internal object LoadPaymentMethodsCall {
    suspend fun load(fragment: BasePaymentMethodsRecyclerFragment, showDialog: Boolean, forceReload: Boolean) {
        when (val result = fragment.paymentMethodsRep.requestPaymentMethods()) {
            is HttpResult.Success -> {
                // Runs before analytics and the dialog; a null list counts as empty.
                fragment.onSuccessResponse(ArrayList(result.data.orEmpty()))

                // The cls values, e.g. [A, B], are stored through toString() as the text "[A, B]";
                // a null or empty list leaves the property unchanged.
                val cls = result.data?.map { it.cls } ?: emptyList()
                if (cls.isNotEmpty()) {
                    // The safe cast gives null for a detached fragment or another activity type,
                    // so analytics is skipped without error.
                    val activity = fragment.activity as? AbstractActivity
                    if (activity != null) {
                        val propName = fragment.getString(R.string.analytics_payment_method)
                        activity.setAnalyticsUserProperty(propName, cls.toString())
                    }
                }

                if (showDialog) {
                    // Only report the update when a reload was forced and some method already has a uid
                    val showUpdate = forceReload && result.data?.firstOrNull { it.uid.isNotNullOrEmpty() } != null

                    fragment.showAlertDialog(null, R.string.alert_set_primary_payment_method, false,
                        DialogClickRouter(fragment, showUpdate))
                }
            }
            is HttpResult.Error -> fragment.displayFailResponseErrorMessage(result.parkeonApiError.messageId)
        }
    }

    fun onAlertClick(showDialog: Boolean, fragment: BasePaymentMethodsRecyclerFragment, dialog: DialogInterface, which: Int) {
        dismissAlertWithMessage(showDialog, fragment, dialog, which)
    }

    /**
     * The message is shown before the dialog is dismissed; the dialog is dismissed whatever the
     * flag, and which has no effect.
     */
    private fun dismissAlertWithMessage(showDialog: Boolean, fragment: BasePaymentMethodsRecyclerFragment, dialog: DialogInterface, which: Int) {
        if (showDialog) {
            fragment.displayMessage(R.string.message_set_primary_payment_method)
        }
        dialog.dismiss()
    }
}
