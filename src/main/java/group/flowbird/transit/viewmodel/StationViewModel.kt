/*
 * Loads the station list through the injected proxy and publishes it, or posts a StationErrorType
 * holding the failure message.
 */
package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import lordeno.UI
import lordeno.response.model.Station
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.transit.error.StationErrorType
import javax.inject.Inject

class StationViewModel : BaseViewModel() {
    @Inject
    lateinit var proxy: UI
    val stationsLiveData = MutableLiveData<List<Station>>()

    init {
        // Injects proxy; if rootComponent is null, proxy stays unset and stations() throws.
        ApplicationParkeon.rootComponent?.inject(this)
    }

    fun stations() {
        proxy.getStations(
            success = { response -> stationsLiveData.value = response.stations },
            error = { error -> getError.postValue(StationErrorType(error.message)) },
        )
    }
}
