package group.flowbird.mpp.fragments.account

import android.os.Bundle
import android.view.View
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment

/**
 * A screen with a header line (the header_text view of its layout) showing headerStringResId.
 */
abstract class HeaderAbstractFragment : ScreenTrackAbstractFragment() {

    open val headerStringResId: Int? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerStringResId?.let { view.findViewById<TextView>(R.id.header_text)?.text = getTranslatedString(it) }
    }
}
