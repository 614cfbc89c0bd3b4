/*
 * Wraps the journeys fragment as a one-argument function, so a menu action on an auto-completion
 * item is passed unchanged to the fragment's menu handler.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.presentation.model.AutoCompletionItemModel

internal class AutoCompletionMenuFunction(private val fragment: JourneysFragment) : Function1<AutoCompletionItemModel, Unit> {
    fun onAutoCompletionMenuClick(item: AutoCompletionItemModel) = fragment.onAutoCompletionMenuClick(item)

    override fun invoke(item: AutoCompletionItemModel) = onAutoCompletionMenuClick(item)
}
