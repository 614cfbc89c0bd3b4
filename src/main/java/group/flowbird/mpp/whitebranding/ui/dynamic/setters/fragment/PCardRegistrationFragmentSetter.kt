/*
 * Styles the P-card registration screen: a fixed info icon, a hint colour from uiParams, and the
 * title view passed to a shared helper.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.compose.g_2
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.R
import group.flowbird.mpp.databinding.PcardReristrationBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class PCardRegistrationFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(binding: ViewBinding?, uiParams: UiParams) {
        // The binding must be a non-null PcardReristrationBinding, or this cast throws.
        val pCardRegistrationFragmentBinding = binding as PcardReristrationBinding
        // The icon comes from a fixed drawable resource, not from uiParams, so it stays the same
        // whatever branding is applied.
        pCardRegistrationFragmentBinding.forgotPasswordIcon.setImageResource(R.drawable.ic_black_info)
        // setHintTextColor changes only the placeholder colour of loginEditText, not the colour of
        // typed text.
        pCardRegistrationFragmentBinding.loginEditText.setHintTextColor(
            uiParams.black50
        )
        g_2.d(
            pCardRegistrationFragmentBinding.titleTextView,
            "titleTextView",
            uiParams,
            pCardRegistrationFragmentBinding.titleTextView
        )
    }
}
