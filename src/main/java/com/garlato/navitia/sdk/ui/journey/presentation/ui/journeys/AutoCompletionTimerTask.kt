/*
 * A timer task that asks the fragment's view model for auto-completion results for a typed query,
 * for either the origin or the destination field.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import com.garlato.navitia.sdk.ui.journey.R
import java.util.TimerTask

internal class AutoCompletionTimerTask(private val query: String, private val fragment: JourneysFragment, private val isDestination: Boolean) : TimerTask() {
    override fun run() {
        // An empty query sends no request, so clearing a field leaves the last results in place.
        if (query.length > 0) {
            // The flag is false when the field being edited shows or hints at "my position"
            fragment.journeysViewModel.fetchAutoCompletion(query, if (isDestination) {
                !(fragment.binding.textViewJourneysDestination.text == fragment.getString(R.string.my_position) || fragment.binding.clearableEditTextJourneysDestination.hint == fragment.getString(R.string.my_position))
            } else {
                !(fragment.binding.textViewJourneysOrigin.text == fragment.getString(R.string.my_position) || fragment.binding.clearableEditTextJourneysOrigin.hint == fragment.getString(R.string.my_position))
            })
        }
    }
}
