/*
 * A sealed base for in-progress rows that hold a bought product. It passes the inactive item
 * layout up unless a different one is given.
 */
package group.flowbird.transit.fragment.viewpager

import lordeno.response.model.datablock.BoughtProduct

internal sealed class InactiveBoughtProduct(
    val ticket: BoughtProduct,
    layoutInactive: Int = R.layout.layout_in_progress_item_inactive
) : InProgressTicketViewData(layoutInactive)
