package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.AppTrackerSettingFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.setBackgroundColorForView

/** The brand's colours on the tracker settings screen. */
class AppTrackerSettingFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(binding: ViewBinding?, uiParams: UiParams) {
        val trackerBinding = binding as AppTrackerSettingFragmentBinding
        trackerBinding.container.setBackgroundColorForView(uiParams.background100)
        trackerBinding.headerText.applyTextColor(uiParams.black100)
        trackerBinding.button.applyColorOnButton(uiParams.primary100)
    }
}
