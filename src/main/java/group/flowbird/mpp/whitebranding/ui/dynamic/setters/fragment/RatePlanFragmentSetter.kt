package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.FragmentRatePlanBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor

/** Gives the setup step's continue button and registration fee the brand's colours. */
class RatePlanFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(binding: ViewBinding?, uiParams: UiParams) {
        val ratePlanBinding = binding as FragmentRatePlanBinding
        ratePlanBinding.continueButton.root.applyColorOnButton(uiParams.primary100)
        ratePlanBinding.promoCodeLayout.ratePlanRegistrationFeeTextView.applyTextColor(uiParams.black100)
        ratePlanBinding.promoCodeLayout.invalidPromoCode.applyTextColor(uiParams.error100)
    }
}
