package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.PrivateRegistrationFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnImageInPhoneTextField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.setBackgroundColorForView

/** Gives the sign-up form the brand's background, title, phone-prefix and button colours. */
open class BasePrivateRegistrationFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(binding: ViewBinding?, uiParams: UiParams) {
        val registrationBinding = binding as? PrivateRegistrationFragmentBinding ?: return
        registrationBinding.registrationContainer.setBackgroundColorForView(uiParams.background100)
        registrationBinding.registrationTitle.applyTextColor(uiParams.black100)
        registrationBinding.phoneSelectionInputField.applyColorOnImageInPhoneTextField(uiParams)
        registrationBinding.btnFinish.applyColorOnButton(uiParams.primary100)
        registrationBinding.btnFinish.applyTextColor(uiParams.white100)
    }
}
