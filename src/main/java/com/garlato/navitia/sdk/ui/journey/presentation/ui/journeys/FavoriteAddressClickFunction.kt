/*
 * Wraps the journeys fragment as a one-argument function, so a click on a favorite address item is
 * passed unchanged to the fragment's handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.AutoCompletionItemModel

internal class FavoriteAddressClickFunction(private val fragment: JourneysFragment) : Function1<AutoCompletionItemModel, Unit> {
    fun onFavoriteAddressClick(item: AutoCompletionItemModel) = fragment.onFavoriteAddressClick(item)

    override fun invoke(item: AutoCompletionItemModel) = onFavoriteAddressClick(item)
}
