package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.content.res.ColorStateList
import group.flowbird.mpp.databinding.AddPaymentMedthodFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** Gives the add-payment-method buttons the brand's colours. */
class AddPaymentMethodFragmentSetter {

    fun setParams(binding: AddPaymentMedthodFragmentBinding, uiParams: UiParams) {
        binding.addPaymentMethodContainer.addBankCardButton.backgroundTintList = ColorStateList.valueOf(uiParams.primary100)
        binding.addPaymentMethodContainer.directDebitButton.backgroundTintList = ColorStateList.valueOf(uiParams.directDebitColor)
    }
}
