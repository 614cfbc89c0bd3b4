package com.garlato.navitia.sdk.ui.journey.core.base

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkColors
import com.garlato.navitia.sdk.ui.journey.core.JourneyUI

/** Base of the journey bottom sheets: the configured colours. */
abstract class JourneyBaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    protected val colors: BookmarkColors
        get() = JourneyUI.instance.config.colors
}
