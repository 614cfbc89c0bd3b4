/*
 * Styles the parking credit screen. Three title/value pairs (amount granted, amount spent and
 * balance) each go through the same helper with uiParams and their binding name. The credit banner
 * is then coloured with warning100. Its text and its outline take the same value, so the two
 * always match.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.graphics.drawable.GradientDrawable
import androidx.compose.g_2
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.R
import group.flowbird.mpp.databinding.ParkingCreditFragmentBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor

class ParkingCreditFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(
        binding: ViewBinding?,
        uiParams: UiParams,
    ) {
        // The binding must be a non-null ParkingCreditFragmentBinding, or this cast throws.
        val parkingCreditFragmentBinding = binding as ParkingCreditFragmentBinding

        // Each call passes the view, its field name as a string, uiParams, and the view again. The
        // six calls differ only in which view they use.
        g_2.d(
            parkingCreditFragmentBinding.tvAmountGrantedTitle,
            "tvAmountGrantedTitle",
            uiParams,
            parkingCreditFragmentBinding.tvAmountGrantedTitle,
        )

        g_2.d(
            parkingCreditFragmentBinding.tvAmountGrantedValue,
            "tvAmountGrantedValue",
            uiParams,
            parkingCreditFragmentBinding.tvAmountGrantedValue,
        )

        g_2.d(
            parkingCreditFragmentBinding.tvAmountSpentTitle,
            "tvAmountSpentTitle",
            uiParams,
            parkingCreditFragmentBinding.tvAmountSpentTitle,
        )

        g_2.d(
            parkingCreditFragmentBinding.tvAmountSpentValue,
            "tvAmountSpentValue",
            uiParams,
            parkingCreditFragmentBinding.tvAmountSpentValue,
        )

        g_2.d(
            parkingCreditFragmentBinding.tvBalance,
            "tvBalance",
            uiParams,
            parkingCreditFragmentBinding.tvBalance,
        )

        g_2.d(
            parkingCreditFragmentBinding.tvBalanceValue,
            "tvBalanceValue",
            uiParams,
            parkingCreditFragmentBinding.tvBalanceValue,
        )
        // The banner's background must be a GradientDrawable, or the cast in the next statement
        // throws. setStroke replaces its outline using a width from R.dimen.dw2, converted to
        // whole pixels by getDimensionPixelSize, and the colour warning100.
        parkingCreditFragmentBinding.parkingCreditBanner.applyTextColor(uiParams.warning100)
        (parkingCreditFragmentBinding.parkingCreditBanner.background as GradientDrawable).setStroke(
            parkingCreditFragmentBinding.parkingCreditBanner.resources.getDimensionPixelSize(R.dimen.dw2),
            uiParams.warning100,
        )
    }
}
