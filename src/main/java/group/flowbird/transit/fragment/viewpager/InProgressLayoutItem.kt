/*
 * Collects the layout resource ids for the kinds of rows in the in-progress list: a title, active
 * and inactive ticket items, and an empty state.
 */
package group.flowbird.transit.fragment.viewpager

internal class InProgressLayoutItem {
    internal companion object {
        const val IN_PROGRESS_TITLE = R.layout.layout_in_progress_title
        const val IN_PROGRESS_ACTIVE = R.layout.layout_in_progress_item_active
        const val IN_PROGRESS_INACTIVE = R.layout.layout_in_progress_item_inactive
        const val IN_PROGRESS_EMPTY = R.layout.layout_in_progress_empty
    }
}
