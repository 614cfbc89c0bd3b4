package group.flowbird.transit.model

/** A choice sent back to the screen named by key (its canonical name), as JSON data. */
data class KeyWithData(val key: String?, val data: String)
