package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * A screen's white-branding setter: gives the views of its binding the brand's colours.
 */
interface FragmentUiParamsBehaviour {
    fun setParams(binding: ViewBinding?, uiParams: UiParams)
}
