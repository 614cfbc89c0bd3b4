package group.flowbird.mpp.model.customer

/** User types the screens treat apart, by their label in lower case. */
enum class UserTypeCategory(val category: String) {
    RESIDENT("resident")
}
