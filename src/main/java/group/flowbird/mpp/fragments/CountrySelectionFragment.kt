package group.flowbird.mpp.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import group.flowbird.mpp.activities.CountrySelectionActivity
import android.os.Bundle
import android.view.View
import group.flowbird.mpp.utils.RecyclerItemDecoration

/**
 * The country picker of CountrySelectionActivity: every country with mobile phone numbers, under
 * letter headers; the device's country is offered first, a tapped country becomes the favourite.
 */
class CountrySelectionFragment : BaseSelectionFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val countries = phoneUtils.supportedRegions.mapNotNull { getCountry(it) }.sortedBy { it.name }
        countryHolders = createListWithHeaders(countries)
        adapter.setItems(countryHolders)
        // A pick for a result (a phone prefix, a language) offers no favourite country first.
        if (activity?.intent?.hasExtra(CountrySelectionActivity.EXTRA_PICK_FOR_RESULT) != true) {
            getCurrentLocale(countries)
        }
    }

    override fun getOnClickAction(): ((Int) -> Unit) = { position ->
        adapter.getItemByIndex(position)?.takeIf { it.isoLocale.isNotEmpty() }?.let {
            onItemClickAnalytics(it)
            val resultKey = activity?.intent?.getStringExtra(CountrySelectionActivity.EXTRA_PICK_FOR_RESULT)
            if (resultKey != null) {
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra(resultKey, it))
                activity?.finish()
            } else {
                saveFavouriteCountry(it.isoLocale)
            }
        }
    }

    override fun getRecyclerBGColor(): Int = uiParams.background100

    override fun getItemDecoration(context: Context): RecyclerItemDecoration? = null
}
