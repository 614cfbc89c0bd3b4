/*
 * Signs in against a local MppServer, fetches a fine with Rest.api.getFineResponse and shows it in
 * FineOrderDetailsFragment inside MainActivity, then reads its DetailField views. The first test
 * checks the shown fields and the PDF download. The PDF field's click enqueues a DownloadManager
 * request, and the request's URL and token header are replayed with OkHttp to fetch the PDF from
 * the server. The same test then checks that the note action opens the note editor filled with the
 * existing note. The second test sets TrademarkSingleton.trademark to a country that hides legal
 * information; teardown sets it back to null because that object is global and would otherwise
 * reach later tests.
 */
package group.flowbird.mpp.orders

import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.mpp.fragments.tickets.history.FineOrderDetailsFragment
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.order.json.FineOrderConfirmation
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.trademark.Trademark
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.runOnMainLooper
import group.flowbird.mpp.views.viewFields.DetailField
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.mpp.MppServer
import group.flowbird.mpp.signInToStandIn
import group.flowbird.mpp.startMppServer

/** A paid fine's details from the stand-in: its fields, the PDF receipt download and the note. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class FineOrderDetailsTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon

    @Before
    fun signIn() {
        server = startMppServer()
        signInToStandIn("driver@example.com", "Parking2024")
    }

    @After
    fun stop() {
        TrademarkSingleton.trademark = null
        server.close()
    }

    private fun open(orderId: String): MainActivity {
        // Fetched on the main looper before the activity exists; body()!! fails the test when the
        // server sends no body.
        val fine = runOnMainLooper { Rest.api.getFineResponse(orderId) }.body()!!
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The fine goes in as fragment arguments; idling afterwards lets the transaction and
        // binding run before any field is read.
        activity.goToFragment(FineOrderDetailsFragment::class.java.name, FineOrderDetailsFragment.createArguments(fine))
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MainActivity.field(id: Int) = findViewById<DetailField>(id)

    @Test
    fun showsTheFineDownloadsItsReceiptAndOpensTheNote() {
        val activity = open("F-7001")
        assertEquals("KXT4120", activity.field(R.id.vehicleDetailsField).text.toString())
        assertEquals("210 W 57th St", activity.field(R.id.locationDetailsField).text.toString())
        // The location field shows two lines: the address as text and the city in secondLineText.
        assertEquals("New York", activity.field(R.id.locationDetailsField).secondLineText.toString())
        // Only the last four digits of the card are shown; the rest are masked.
        assertEquals("•••• •••• •••• 1111", activity.field(R.id.cardDetailsField).text.toString())
        // Here the number is shown grouped with spaces, while the second test expects its fine's
        // number with no grouping.
        assertEquals("Fine number NY40 2198 7553 1", activity.field(R.id.fineNumberDetailsField).text.toString())
        // The amount sits in the field's action view, a TextView, not in its text.
        assertEquals("$80.00", (activity.field(R.id.totalAmountDetailsField).actionView as TextView).text.toString())
        assertEquals("Meter was broken", activity.field(R.id.fineNoteField).text.toString())

        activity.field(R.id.pdfDetailsField).performClick()
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Robolectric's DownloadManager shadow keeps enqueued requests; index 0 is the single one
        // the click enqueued.
        val request = shadowOf(manager).getRequest(0)
        val url = shadowOf(request).uri.toString()
        assertEquals(server.baseUrl() + "order/pdf/?id=F-7001", url)
        // The token travels as the x-authorization-token header; first throws if the request has
        // no such header.
        val token = shadowOf(request).requestHeaders.first { it.first == "x-authorization-token" }.second
        // A plain OkHttp client replays the URL with that token, so a 200 proves the server
        // accepts both; use closes the response.
        OkHttpClient().newCall(Request.Builder().url(url).header("x-authorization-token", token).build()).execute().use {
            assertEquals(200, it.code)
            // A body starting with the PDF version header shows the download is a PDF document.
            assertTrue(it.body!!.string().startsWith("%PDF-1.4"))
        }

        (activity.field(R.id.fineNoteField).actionView as TextView).also {
            assertEquals(activity.getString(R.string.edit_note), it.text.toString())
        }.performClick()
        // The click navigates to the note editor; idling runs that transaction so the note field
        // exists.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Meter was broken", activity.findViewById<TextInputLayout>(R.id.noteTextInputField).editText!!.text.toString())
    }

    @Test
    fun aCountryHidingLegalInformationHidesTheReceiptAndTotalAndKeepsTheNumberAsItIs() {
        // One deployment country with hideLegalInformation set; teardown clears it again.
        TrademarkSingleton.trademark = Trademark(listOf(DeploymentCountry("US", hideLegalInformation = true)))
        val activity = open("F-7002")
        // With legal information hidden, the receipt download field is gone.
        assertEquals(View.GONE, activity.field(R.id.pdfDetailsField).visibility)
        assertEquals(View.GONE, activity.field(R.id.totalAmountDetailsField).visibility)
        assertEquals("Fine number NY40219880042", activity.field(R.id.fineNumberDetailsField).text.toString())
        // No note yet: the action adds one; no card paid it, so the card line shows no number.
        assertEquals(activity.getString(R.string.label_no_note), activity.field(R.id.fineNoteField).text.toString())
        assertEquals(activity.getString(R.string.title_add_note), (activity.field(R.id.fineNoteField).actionView as TextView).text.toString())
        // The card line's text is empty, not a masked number.
        assertEquals("", activity.field(R.id.cardDetailsField).text.toString())
    }
}
