package group.flowbird.mpp.views.infoMessages

import android.content.Context
import android.view.View
import group.flowbird.mpp.R
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** The explanation of a payment's legal information, shown over the screen's view. */
open class LegalInfoMessage(private val context: Context?, private val view: View?, private val uiParams: UiParams) {

    private var shown: Popup? = null
    private var shownAutomatically = false

    protected open val message: String?
        get() = context?.getString(R.string.legal_information_message)

    /** Shows the explanation the first time only. */
    fun showMessageIfItNeedShowAutomatically() {
        if (!shownAutomatically) {
            shownAutomatically = true
            showHideExplanationMessage()
        }
    }

    /** Shows the explanation, or hides it when it shows. */
    fun showHideExplanationMessage() {
        val popup = shown
        if (popup?.isShowing == true) {
            popup.dismiss()
            return
        }
        val context = context ?: return
        if (view?.isAttachedToWindow == false) return
        shown = Popup(context, uiParams).apply {
            setMessage(message)
            setPositiveButton(R.string.MAP_OK) { dialog, _ -> dialog.dismiss() }
            show()
        }
    }
}
