package com.garlato.navitia.sdk.ui.bookmark.core.base

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkColors
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkNavigation
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI

/** Base of the bookmark screens: the configured colours, the host's callbacks and back handling. */
abstract class BookmarkBaseFragment : Fragment() {

    protected val colors: BookmarkColors
        get() = BookmarkUI.getInstance().config.colors

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackPressed()
        })
    }

    /** Back press while this screen is shown: returns to the previous screen. */
    open fun onBackPressed() {
        parentFragmentManager.popBackStack()
    }

    protected fun onBack(navigation: BookmarkNavigation) = BookmarkUI.getInstance().onBack(navigation)

    protected fun onNavigate(navigation: BookmarkNavigation) = BookmarkUI.getInstance().onNavigate(navigation)

    protected fun setStatusBarColor(color: Int) {
        activity?.window?.statusBarColor = color
    }
}
