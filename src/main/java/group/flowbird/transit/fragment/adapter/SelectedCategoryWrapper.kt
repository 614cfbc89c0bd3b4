package group.flowbird.transit.fragment.adapter

import lordeno.response.model.Category

/** A category as its tab shows it: selected or not. */
data class SelectedCategoryWrapper(val category: Category, val isSelected: Boolean)
