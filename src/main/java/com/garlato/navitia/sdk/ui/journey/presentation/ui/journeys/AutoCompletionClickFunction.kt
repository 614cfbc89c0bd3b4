/*
 * Wraps the journeys fragment as a one-argument function, so an auto-completion item click can go
 * wherever a lambda is expected and reach the fragment's handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.AutoCompletionItemModel

internal class AutoCompletionClickFunction(private val fragment: JourneysFragment) : Function1<AutoCompletionItemModel, Unit> {
    fun onAutoCompletionClick(item: AutoCompletionItemModel) = fragment.onAutoCompletionClick(item)

    override fun invoke(item: AutoCompletionItemModel) = onAutoCompletionClick(item)
}
