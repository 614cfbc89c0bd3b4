/*
 * Paints the account rate plan container with background100 and passes the included header's root
 * view, with uiParams, to a shared helper.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.compose.g_2
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.AccountRatePlanFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.setBackgroundColorForView

class MyAccountRatePlanFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(
        binding: ViewBinding?,
        uiParams: UiParams,
    ) {
        // The binding must be a non-null AccountRatePlanFragmentBinding, or this cast throws.
        val accountRatePlanFragmentBinding = binding as AccountRatePlanFragmentBinding
        accountRatePlanFragmentBinding.container.setBackgroundColorForView(uiParams.background100)
        // headerTextView is an included layout, so its root view is passed, and the key string
        // spells that path.
        g_2.d(
            accountRatePlanFragmentBinding.headerTextView.root,
            "headerTextView.root",
            uiParams,
            accountRatePlanFragmentBinding.headerTextView.root,
        )
    }
}
