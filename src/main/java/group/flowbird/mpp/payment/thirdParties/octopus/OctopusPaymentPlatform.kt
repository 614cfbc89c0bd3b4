/*
 * Uses the redirect flow unchanged. It only points the payment link's intent at the Octopus app
 * package, so no browser or other app can take the link.
 */
package group.flowbird.mpp.payment.thirdParties.octopus

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.payment.thirdParties.RedirectPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack

/**
 * Pays an order in the Octopus app, which must be installed.
 */
internal class OctopusPaymentPlatform(
    activity: Activity,
    orderConfirmationJSON: OrderConfirmationJson,
    customerId: String,
    pspId: String,
    getPaymentPlatformResult: ActivityResultLauncher<Intent>,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack,
) : RedirectPaymentPlatform(activity, orderConfirmationJSON, customerId, pspId, getPaymentPlatformResult, thirdPartyPaymentCallBack) {
    /**
     * RedirectPaymentPlatform.pay passes this value to Intent.setPackage.
     */
    override val packageName: String = "com.octopuscards.nfc_reader"
    override val checkIfAppInstalled: Boolean = true
}
