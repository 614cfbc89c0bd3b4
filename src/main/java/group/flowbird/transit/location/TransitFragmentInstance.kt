package group.flowbird.transit.location

import androidx.fragment.app.Fragment

/** The screen a TransitLocationManager asks for the location permission on behalf of. */
class TransitFragmentInstance(val fragment: Fragment)
