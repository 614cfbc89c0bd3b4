/*
 * Wraps the journeys fragment as a one-argument function, so a menu action on a favorite place
 * item is passed unchanged to the fragment's menu handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.AutoCompletionItemModel

internal class FavoritePlaceMenuFunction(private val fragment: JourneysFragment) : Function1<AutoCompletionItemModel, Unit> {
    fun onFavoritePlaceMenuClick(item: AutoCompletionItemModel) = fragment.onFavoritePlaceMenuClick(item)

    override fun invoke(item: AutoCompletionItemModel) = onFavoritePlaceMenuClick(item)
}
