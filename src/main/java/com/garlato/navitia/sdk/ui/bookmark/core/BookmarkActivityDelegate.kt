package com.garlato.navitia.sdk.ui.bookmark.core

import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

/** Keeps the host activity the bookmark screens are shown in. */
class BookmarkActivityDelegate {

    private var activity: WeakReference<AppCompatActivity>? = null

    val hasActivityAttached: Boolean
        get() = activity?.get() != null

    fun attach(activity: AppCompatActivity) {
        this.activity = WeakReference(activity)
    }

    fun getActivity(): AppCompatActivity? = activity?.get()
}
