package group.flowbird.mpp.model.epurse

/**
 * Filter of e-purse operations; a null filter leaves the type out of the operation query.
 */
enum class EPurseOperationType {
    UNDEFINED, TOP_UP, PARKING
}
