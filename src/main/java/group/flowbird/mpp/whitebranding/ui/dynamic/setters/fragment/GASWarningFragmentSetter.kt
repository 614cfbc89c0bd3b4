package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.content.res.ColorStateList
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.GasWarningFragmentLayoutBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** Gives the account-setup warning's buttons the brand's primary colour. */
class GASWarningFragmentSetter {

    fun setParams(binding: ViewBinding, uiParams: UiParams) {
        val layout = binding as? GasWarningFragmentLayoutBinding ?: return
        val primary = ColorStateList.valueOf(uiParams.primary100)
        listOf(layout.btnOpenGAS, layout.btnVerifyEmail, layout.btnVerifyPhone).forEach { it.backgroundTintList = primary }
        layout.tvBottomMessage.setTextColor(uiParams.primary100)
    }
}
