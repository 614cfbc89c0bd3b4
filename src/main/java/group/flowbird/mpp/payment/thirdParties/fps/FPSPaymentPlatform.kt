package group.flowbird.mpp.payment.thirdParties.fps

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.payment.thirdParties.RedirectPaymentPlatform
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack

/**
 * Pays an order through the Faster Payment System: the link opens in whichever banking app or
 * browser handles it.
 */
internal class FPSPaymentPlatform(
    activity: Activity,
    orderConfirmation: OrderConfirmationJson,
    customerId: String,
    pspId: String,
    result: ActivityResultLauncher<Intent>,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack,
) : RedirectPaymentPlatform(activity, orderConfirmation, customerId, pspId, result, thirdPartyPaymentCallBack)
