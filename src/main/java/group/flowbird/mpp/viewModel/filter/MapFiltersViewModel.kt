package group.flowbird.mpp.viewModel.filter

import androidx.lifecycle.ViewModel
import group.flowbird.mpp.translation.SharedPreferencesManager

/** The map's filters; the enabled ones are those stored as on in the app preferences. */
class MapFiltersViewModel : ViewModel() {

    companion object {
        @JvmStatic
        val enabledFilters: Set<MapFilter>
            get() {
                val prefs = SharedPreferencesManager.getInstance().mAppPrefs
                return MapFilter.values().filter { prefs.getBoolean(it.toString(), false) }.toSet()
            }
    }
}
