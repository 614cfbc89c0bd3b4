package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.content.res.ColorStateList
import group.flowbird.mpp.databinding.AddDirectDebitFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** Gives the direct debit screen's button the brand's primary colour. */
class AddDirectDebitFragmentSetter {

    fun setParams(binding: AddDirectDebitFragmentBinding, uiParams: UiParams) {
        binding.btnRetrieveInfo.backgroundTintList = ColorStateList.valueOf(uiParams.primary100)
    }
}
