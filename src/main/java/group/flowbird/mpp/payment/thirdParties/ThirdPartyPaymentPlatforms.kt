/*
 * Contract for each third-party payment platform. It states whether an app, and which package,
 * must be installed, plus a message id or fallback link for when it is missing. It also covers
 * starting a payment and handling an activity result.
 */
package group.flowbird.mpp.payment.thirdParties

import android.content.Intent
import androidx.lifecycle.LifecycleOwner

internal interface ThirdPartyPaymentPlatforms {
    val packageName: String?
    val checkIfAppInstalled: Boolean
    val messageIdIfAppNotInstalled: Int?
    val fallbackLinkIfAppNotInstalled: String?
    fun parseResult(resultCode: Int, data: Intent?, lifecycleOwner: LifecycleOwner)
    fun pay(force: Boolean, lifecycleOwner: LifecycleOwner)
}
