package group.flowbird.mpp.views

import android.content.Context
import androidx.annotation.ColorInt
import group.flowbird.mpp.R

/** The legal information of a payment to the public treasury (FPS). */
class LegalInformationPopup(context: Context?, @ColorInt color: Int) :
    Popup(context!!, 0, color, color, 0, R.string.legal_information_title) {
    init {
        setMessage(R.string.legal_information_message)
        setPositiveButton(R.string.MAP_OK) { dialog, _ -> dialog.dismiss() }
    }
}
