/*
 * Applies UiParams colours to the modify-phone-number screen. The container gets background100,
 * the phone input field recolours its image, and the header text view and confirm button are each
 * passed with uiParams to a shared helper. setParams keeps no state of its own.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.compose.g_2
import androidx.concurrent.futures.a_2
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.ModifyPhoneNumberFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnImageInPhoneTextField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.setBackgroundColorForView

class ModifyPhoneNumberFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(
        binding: ViewBinding?,
        uiParams: UiParams,
    ) {
        // The caller must pass a non-null ModifyPhoneNumberFragmentBinding. Any other value,
        // including null, makes this cast throw.
        val modifyPhoneNumberFragmentBinding = binding as ModifyPhoneNumberFragmentBinding
        modifyPhoneNumberFragmentBinding.container.setBackgroundColorForView(uiParams.background100)
        g_2.d(
            modifyPhoneNumberFragmentBinding.headerTextView,
            "headerTextView",
            uiParams,
            modifyPhoneNumberFragmentBinding.headerTextView,
        )
        modifyPhoneNumberFragmentBinding.phoneSelectionInputField.applyColorOnImageInPhoneTextField(
            uiParams,
        )
        // btnComfirm fills several view arguments of this one call, so every one of them refers to
        // the same button.
        a_2.d(
            modifyPhoneNumberFragmentBinding.btnComfirm,
            "",
            uiParams,
            modifyPhoneNumberFragmentBinding.btnComfirm,
            modifyPhoneNumberFragmentBinding.btnComfirm,
        )
    }
}
