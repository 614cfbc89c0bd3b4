/*
 * Robolectric tests check CountrySelectionActivity under a US English locale. On opening, a dialog
 * proposes the device's country. Confirming stores "US" under the favourite-country preference,
 * starts LoginActivity and finishes. Declining stores nothing and leaves the list, where letter
 * separator rows precede the countries and tapping a country stores its ISO code. open() drains
 * the main looper so the dialog exists before a test reads it.
 */
package group.flowbird.mpp.registration

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CountrySelectionActivity
import group.flowbird.mpp.activities.LoginActivity
import group.flowbird.mpp.fragments.CountrySelectionFragment
import group.flowbird.mpp.utils.getParkeonSharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The country picker: the device's country is offered, a chosen one becomes the favourite. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class, qualifiers = "en-rUS")
class CountrySelectionTest {

    /**
     * Read straight from the shared preferences, so it must match the key the app writes.
     */
    private val favouriteKey = "com.parkeon-mpp.androidapp.favourite_country"

    private fun open(): CountrySelectionActivity =
        Robolectric.buildActivity(CountrySelectionActivity::class.java).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun confirmingTheDeviceCountrySavesItAndOpensLogin() {
        val activity = open()
        val popup = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The en-rUS qualifier makes the device country the United States.
        assertTrue(shadowOf(popup).message.toString().contains("United States"))
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("US", RuntimeEnvironment.getApplication().getParkeonSharedPreference().getString(favouriteKey, null))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun listHasLetterHeadersAndATappedCountryIsSaved() {
        val activity = open()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertNull(RuntimeEnvironment.getApplication().getParkeonSharedPreference().getString(favouriteKey, null))
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CountrySelectionFragment>().single()
        // The adapter's items include the separators, which is why the first item is the "A"
        // header.
        val items = fragment.adapter.items
        assertEquals("A", items.first().name)
        val france = items.indexOfFirst { it.isoLocale == "FR" }
        // The view type is chosen per position: a country row gets item_country, and a header gets
        // the separator layout.
        assertEquals(R.layout.item_country, fragment.getItemViewType(france))
        assertEquals(R.layout.item_country_separator, fragment.getItemViewType(0))
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolling and then idling gives France's row a bound view holder to click.
        recycler.scrollToPosition(france)
        shadowOf(Looper.getMainLooper()).idle()
        recycler.findViewHolderForAdapterPosition(france)!!.itemView.performClick()
        assertEquals("FR", RuntimeEnvironment.getApplication().getParkeonSharedPreference().getString(favouriteKey, null))
    }
}
