/*
 * Wraps the journeys fragment as a one-argument function, so a menu action on a favorite address
 * item is passed unchanged to the fragment's handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.AutoCompletionItemModel

internal class FavoriteAddressMenuFunction(private val fragment: JourneysFragment) : Function1<AutoCompletionItemModel, Unit> {
    fun onFavoriteAddressMenuClick(item: AutoCompletionItemModel) = fragment.onFavoriteAddressMenuClick(item)

    override fun invoke(item: AutoCompletionItemModel) = onFavoriteAddressMenuClick(item)
}
