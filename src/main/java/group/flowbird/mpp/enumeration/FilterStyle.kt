package group.flowbird.mpp.enumeration

import group.flowbird.mpp.model.models.BaseGoogleMapObject
import group.flowbird.mpp.model.pojo.map.LatLonGroup
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.map.pos.PosCategory
import group.flowbird.mpp.model.pojo.map.pos.PosClassType
import group.flowbird.mpp.viewModel.filter.MapFilter

/**
 * How a country's map is filtered: which objects the enabled filters hide, and the screen that
 * sets the filters (by class name). SMART_DELIVERY (delivery vehicles in France) also shows the
 * delivery zones whatever the filters.
 */
enum class FilterStyle(val filterObject: FilterObject?, val correspondingFragmentCanonicalName: String) {
    STANDARD(FilterObject { obj, enabled -> isHidden(obj, enabled) }, MAP_FILTERS_FRAGMENT),
    SMART_DELIVERY(
        FilterObject { obj, enabled -> !(obj is Pos && obj.category == PosCategory.DELIVERY) && isHidden(obj, enabled) },
        MAP_FILTERS_FRAGMENT
    );

    /** hidingPredicate(object, enabled filters): whether the object is hidden. */
    class FilterObject(val hidingPredicate: ((BaseGoogleMapObject, Set<MapFilter>) -> Boolean)?)
}

private const val MAP_FILTERS_FRAGMENT = "group.flowbird.mpp.fragments.MapFiltersFragment"

/** A point of sale or group whose filter is off is hidden; points of interest never are. */
private fun isHidden(obj: BaseGoogleMapObject, enabled: Set<MapFilter>): Boolean = when (obj) {
    is Pos -> obj.category.filter?.let { it !in enabled } ?: false
    is LatLonGroup -> (if (obj.cls == PosClassType.OFF_STREET) MapFilter.OFF_STREET else MapFilter.ON_STREET) !in enabled
    else -> false
}
