package androidx.compose

/**
 * An opaque object representing the location of a group of slots within the slot table.
 */
class Anchor(internal var loc: Int) {
    /**
     * Returns whether the anchor still refers to a location
     */
    val valid: Boolean
        get() = loc >= 0

    /**
     * Returns the location of the anchored group in [slots].
     */
    fun location(slots: SlotTable) = slots.anchorLocation(this)
}
