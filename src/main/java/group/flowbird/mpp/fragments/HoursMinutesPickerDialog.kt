package group.flowbird.mpp.fragments

/** Picks a recurrent reminder's hours and minutes; the pair goes out as notification 59. */
class HoursMinutesPickerDialog : PairPickerDialog("hours_picked", 8, "minutes_picked", 59, 59)
