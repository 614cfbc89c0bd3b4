package com.garlato.navitia.sdk.engine.design.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Replaces the content of [containerId] with [fragment], back-stacked so back returns here. */
fun navigateTo(fragmentManager: FragmentManager, containerId: Int, fragment: Fragment) {
    fragmentManager.beginTransaction()
        .replace(containerId, fragment)
        .addToBackStack(fragment::class.java.simpleName)
        .commit()
}
