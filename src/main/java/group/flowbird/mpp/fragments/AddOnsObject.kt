package group.flowbird.mpp.fragments

/** The add-ons (services bought with a parking, such as a car wash) chosen for the order being made. */
object AddOnsObject {

    val selectedAddOns: MutableList<String> = ArrayList()

    fun reset() {
        selectedAddOns.clear()
    }
}
