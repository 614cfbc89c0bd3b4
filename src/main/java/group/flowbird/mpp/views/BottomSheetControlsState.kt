package group.flowbird.mpp.views

/** The modes of a bookable point of sale's control bar: hidden, parking now, or reserving for a period. */
enum class BottomSheetControlsState { CLOSED, PARK_MODE, RESERVATION_MODE }
