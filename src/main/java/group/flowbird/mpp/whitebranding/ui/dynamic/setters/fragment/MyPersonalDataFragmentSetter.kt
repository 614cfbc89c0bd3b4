/*
 * Styles the personal data screen from UiParams: the two headers, the main button and two address
 * rows. The billing and shipping rows use the same item layout, so each gets the same pair of
 * steps. Its icon is tinted with primaryIcon100, and its title goes through applyBlackTextColor
 * with a key that names its path in the binding. No container background is set here.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.compose.g_2
import androidx.viewbinding.ViewBinding
import app.ui.inspector.applyBlackTextColor
import group.flowbird.mpp.databinding.MyPersonalDataFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyMainThemeButtonBackground
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView

class MyPersonalDataFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(binding: ViewBinding?, uiParams: UiParams) {
        // The binding must be a non-null MyPersonalDataFragmentBinding, or this cast throws.
        val myPersonalDataFragmentBinding = binding as MyPersonalDataFragmentBinding
        g_2.d(
            myPersonalDataFragmentBinding.headerTextView,
            "headerTextView",
            uiParams,
            myPersonalDataFragmentBinding.headerTextView,
        )
        // Each applyBlackTextColor call gets the view's binding path as a string, uiParams, and
        // the same view again as its last argument.
        myPersonalDataFragmentBinding.tvContactInfoHeader.applyBlackTextColor(
            "tvContactInfoHeader",
            uiParams,
            myPersonalDataFragmentBinding.tvContactInfoHeader,
        )
        // run makes the button's root view the receiver, so both extensions act on it. The main
        // theme background is applied first, then primaryButton100 as the text colour.
        myPersonalDataFragmentBinding.button.root.run {
            applyMainThemeButtonBackground(uiParams)
            applyTextColor(uiParams.primaryButton100)
        }

        myPersonalDataFragmentBinding.billingAddressLayout.addressItemIcon.applyTintColorOnImageView(
            uiParams.primaryIcon100,
        )
        myPersonalDataFragmentBinding.billingAddressLayout.addressTitleTextView.applyBlackTextColor(
            "billingAddressLayout.addressTitleTextView",
            uiParams,
            myPersonalDataFragmentBinding.billingAddressLayout.addressTitleTextView,
        )
        myPersonalDataFragmentBinding.shippingAddressLayout.addressItemIcon.applyTintColorOnImageView(
            uiParams.primaryIcon100,
        )
        myPersonalDataFragmentBinding.shippingAddressLayout.addressTitleTextView.applyBlackTextColor(
            "shippingAddressLayout.addressTitleTextView",
            uiParams,
            myPersonalDataFragmentBinding.shippingAddressLayout.addressTitleTextView,
        )
    }
}
