package group.flowbird.mpp.fragments

/** Picks a long-term reminder's days and hours before the end; the pair goes out as notification 15. */
class HoursDaysPickerDialog : PairPickerDialog("days picked", 30, "hours picked", 23, 15)
