package group.flowbird.mpp.whitebranding

import android.graphics.Typeface
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The brand's fonts for the screens (DynamicUiFragment.fontManager).
 */
@Singleton
class FontManager @Inject constructor() {

    /**
     * Hands the family's typeface to onLoaded: the system typeface of that family name, or the
     * default when none is set.
     */
    fun getFont(fontFamily: String?, style: Int?, onLoaded: (Typeface) -> Unit) {
        onLoaded(if (fontFamily.isNullOrBlank()) Typeface.DEFAULT else Typeface.create(fontFamily, style ?: Typeface.NORMAL))
    }
}
