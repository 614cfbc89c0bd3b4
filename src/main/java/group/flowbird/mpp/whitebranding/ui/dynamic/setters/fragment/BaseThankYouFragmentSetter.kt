package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.content.res.ColorStateList
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.ThankYouPrivateBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** Gives the welcome screen's buttons the brand's primary colour. */
class BaseThankYouFragmentSetter {

    fun setParams(binding: ViewBinding, uiParams: UiParams) {
        val layout = binding as? ThankYouPrivateBinding ?: return
        layout.addCardButton.backgroundTintList = ColorStateList.valueOf(uiParams.primary100)
        layout.skipButton.setTextColor(uiParams.primary100)
    }
}
