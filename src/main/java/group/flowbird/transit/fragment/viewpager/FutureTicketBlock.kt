/*
 * Wraps a BoughtProduct as an InactiveBoughtProduct row, using the inactive in-progress item
 * layout by default.
 */
package group.flowbird.transit.fragment.viewpager

import lordeno.response.model.datablock.BoughtProduct

internal data class FutureTicketBlock(
    val ticketData: BoughtProduct,
    val layout: Int = R.layout.layout_in_progress_item_inactive,
) : InactiveBoughtProduct(ticketData, layout)
