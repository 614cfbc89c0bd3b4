package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.TermsConditionsAndPrivacypolicyLayoutBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.setBackgroundColorForView

/** The brand's colours on the terms and data-policy acceptance screen. */
class TermsConditionsAndPrivacyPolicyFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(binding: ViewBinding?, uiParams: UiParams) {
        val termsBinding = binding as TermsConditionsAndPrivacypolicyLayoutBinding
        termsBinding.container.setBackgroundColorForView(uiParams.background100)
        termsBinding.eulaLayout.eulaTextView.applyTextColor(uiParams.black100)
        termsBinding.eulaLayout.dppTextView.applyTextColor(uiParams.black100)
    }
}
