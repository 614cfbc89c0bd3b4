/*
 * Styles the parking eligibility screen. It covers the header, the floating bottom button, an
 * account-not-completed banner, and the edit, minus and plus controls. The banner body is outlined
 * and its text coloured with warning100. The accent controls all derive from accent100, and minus
 * and plus also use a translucent copy of it computed once and shared.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.graphics.drawable.GradientDrawable
import androidx.compose.g_2
import androidx.concurrent.futures.a_2
import androidx.core.graphics.ColorUtils
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.R
import group.flowbird.mpp.databinding.ParkingEligibilityFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnFloatingActionButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor

class ParkingEligibilityFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(
        binding: ViewBinding?,
        uiParams: UiParams
    ) {
        // The binding must be a non-null ParkingEligibilityFragmentBinding, or this cast throws.
        val parkingEligibilityFragmentBinding = binding as ParkingEligibilityFragmentBinding
        g_2.d(
            parkingEligibilityFragmentBinding.headerTextView,
            "headerTextView",
            uiParams,
            parkingEligibilityFragmentBinding.headerTextView
        )
        // run makes the floating button's root the receiver, so this fills each view argument of
        // the helper call.
        parkingEligibilityFragmentBinding.floatingBottomButton.root.run {
            a_2.d(this, "", uiParams, this, this)
        }
        // The container gets a white100 background, and the body gets warning100 text plus a
        // warning100 outline whose width comes from R.dimen.dw6. The body's background must be a
        // GradientDrawable for the cast to succeed.
        parkingEligibilityFragmentBinding.accountNotCompletedBannerView.run {
            invoiceBannerSettingsContainer.setBackgroundColor(uiParams.white100)
            invoiceBannerSettingsBody.applyTextColor(uiParams.warning100)
            (invoiceBannerSettingsBody.background as GradientDrawable).setStroke(
                invoiceBannerSettingsBody.resources.getDimensionPixelSize(R.dimen.dw6), uiParams.warning100
            )
        }
        parkingEligibilityFragmentBinding.btnEdit.applyTextColor(uiParams.accent100)
        // setAlphaComponent keeps the RGB of accent100 and sets alpha to 76 out of 255, about 30%
        // opacity. For example, 0xFF2196F3 becomes 0x4C2196F3.
        val transparentAccent100 = ColorUtils.setAlphaComponent(uiParams.accent100, 76)
        // Minus and plus get the same pair of colours: the translucent accent first and the solid
        // accent100 second.
        parkingEligibilityFragmentBinding.btnMinus.applyColorOnFloatingActionButton(transparentAccent100,
            uiParams.accent100)
        parkingEligibilityFragmentBinding.btnPlus.applyColorOnFloatingActionButton(transparentAccent100,
            uiParams.accent100)
    }
}
