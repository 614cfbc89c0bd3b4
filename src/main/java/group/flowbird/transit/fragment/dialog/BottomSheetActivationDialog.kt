/*
 * Bottom sheet that asks how many tickets to activate, from 1 up to maxAmountTickets, and returns
 * the chosen count through btnConfirm. initUI sets texts, colors, the count picker and
 * cancel/close dismissal. setupActivation then links the picker and the activate button through
 * one shared IntRef that starts at 1. Activating calls btnConfirm, clears
 * exitWithoutAnyConfirmation and dismisses. Any other exit leaves that callback set, so onDestroy
 * invokes it.
 */
package group.flowbird.transit.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.TransitActivationSheetBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColorOnButton
import kotlin.jvm.internal.Ref

class BottomSheetActivationDialog(
    private val activity: AbstractActivity,
    private val uiParams: UiParams,
    private val title: String?,
    private val maxAmountTickets: Int,
    private val btnConfirm: (Int) -> (Unit),
    private var exitWithoutAnyConfirmation: (() -> Unit)? = null,
    ) : BottomSheetDialogFragment() {

    private var binding: TransitActivationSheetBinding? = null
    /**
     * The starting count, used to set up the picker and to seed the IntRef.
     */
    private val defaultTicketCount = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TransitActivationSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs whenever the sheet is destroyed, unless onActivateClicked cleared the callback
        // first.
        exitWithoutAnyConfirmation?.let {
            it()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        setupActivation(defaultTicketCount)
    }

    override fun getTheme(): Int {
        return 2132017177
    }

    private fun initUI() {
        binding?.run {
            closeButton?.setOnClickListener {
                dismiss()
            }

            bottomSheetTitle.run {
                // Builds a translated label followed by the quoted title, for example the label
                // then "Day pass" in quotes.
                text = "${activity.getTranslatedString(2131955772)} \"$title\""
                applyTextColor(uiParams.black100)
            }
            bottomSheetMessage.run {
                text = activity.getTranslatedString(2131955821)
                applyTextColor(uiParams.black100)
            }
            numberPlusMinusView?.run {
                // When the maximum is 1, the picker is hidden and the count stays at 1. Otherwise
                // setData receives the default count, the maximum, the default again and a
                // translated label.
                if (defaultTicketCount == maxAmountTickets) {
                    visibility = View.GONE
                } else {
                    setData(
                        defaultTicketCount,
                        maxAmountTickets,
                        defaultTicketCount,
                        activity.getTranslatedString(2131955822)
                    )
                }
            }

            // Only the look is set here; setupActivation adds the click listener.
            btnActivate?.run {
                text = activity.getTranslatedText(2131955772)
                applyColorOnButton(uiParams.primary100)
                applyTextColorOnButton(uiParams.white100)
            }
            btnCancel?.run {
                text = activity.getTranslatedText(2131955870)
                applyColorOnButton(uiParams.primary100)
                applyTextColorOnButton(uiParams.tertiaryButton100)
                setOnClickListener {
                    dismiss()
                }
            }
        }

    }

    private fun onActivateClicked(ref: Ref.IntRef, v: View) {
        // Sends the last value the picker reported, so choosing 3 calls btnConfirm(3). Without any
        // picker change it sends 1.
        btnConfirm(ref.element)
        // Cleared before dismiss so that onDestroy does not also report an exit without
        // confirmation.
        exitWithoutAnyConfirmation = null
        dismiss()
    }

    private fun setupActivation(defaultValue: Int) {
        // A mutable box shared by the picker listener and the click lambda, so the click reads the
        // latest picked count.
        val ref = Ref.IntRef().apply {
            element = defaultValue
        }
        binding?.run {

            numberPlusMinusView?.run {
                setNumberTicketsViewListener {
                    // Only the first component of the picker's pair is used as the count.
                    ref.element = it.first
                }
            }
            btnActivate?.run {
                setOnClickListener { v ->
                    onActivateClicked(ref, v)
                }

            }
        }
    }


}
