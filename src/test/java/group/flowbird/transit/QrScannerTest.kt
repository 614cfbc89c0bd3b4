/*
 * Runs TransitQrScannerActivity under Robolectric for a bike ride bought through TransitTestHost,
 * then feeds it decoded codes and clicks its dialogs to check the result it finishes with. start
 * gives the emulated phone a camera feature and a back-facing camera before the activity is built.
 * scan then reaches the reader view's private listener to inject a code as if the camera had
 * decoded it. The unlock and kiosk-code requests answer asynchronously, so each step idles the
 * main looper or polls with waitFor, and the results are read from the activity's shadow once it
 * is finishing.
 */
package group.flowbird.transit

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.PointF
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.transit.TransitTestHost.waitFor
import group.flowbird.transit.fragment.StationFragment
import group.flowbird.transit.fragment.scanner.TransitQrScannerActivity
import group.flowbird.transit.fragment.scanner.UnlockResult
import lordeno.response.model.datablock.BoughtProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.ticketing.TicketingServer

/** A new ride: a scanned vehicle code unlocks it; a kiosk code is generated for a chosen station. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class QrScannerTest {
    private lateinit var server: TicketingServer
    private lateinit var ride: BoughtProduct
    private lateinit var scanner: TransitQrScannerActivity

    @Before
    fun start() {
        server = TransitTestHost.startServer()
        // The purchase goes to the server just started, so it has to come after startServer; the
        // ride it returns is the product the scanner is opened with.
        ride = TransitTestHost.boughtBikeRide()
        // The phone has a back camera.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The camera feature and camera 0 as back-facing are registered before the activity is set
        // up, so the scanner finds a camera when it starts.
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true)
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo().apply {
            facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
        })
        val intent = TransitQrScannerActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), ride)
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // for the findViewById calls in the tests.
        scanner = Robolectric.buildActivity(TransitQrScannerActivity::class.java, intent).setup().get()
    }

    @After
    fun stop() = TransitTestHost.stopServer(server)

    /** The camera's reader hands a decoded code with its corner points, as the device does. */
    private fun scan(code: String) {
        val reader = scanner.findViewById<QRCodeReaderView>(R.id.transit_qr_scanner_view)
        val area = scanner.findViewById<View>(R.id.transit_qr_scan_area)
        // The reader offers no way to inject a code, so its private mOnQRCodeReadListener field is
        // read by reflection; this helper depends on that field name.
        val listener = QRCodeReaderView::class.java.getDeclaredField("mOnQRCodeReadListener")
            .apply { isAccessible = true }.get(reader) as QRCodeReaderView.OnQRCodeReadListener
        // All three points are placed at the centre of the scan-area view, as for a code read in
        // the middle of the frame.
        val centre = PointF((area.left + area.right) / 2f, (area.top + area.bottom) / 2f)
        listener.onQRCodeRead(code, arrayOf(centre, centre, centre))
        // Idling runs the work that the listener posted, so the confirmation dialog is already
        // showing when scan returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Dialogs already dismissed stay in ShadowDialog's list, so only the last AlertDialog reflects
     * the current step.
     */
    private fun latestAlert() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()

    @Test
    fun aScannedVehicleIsUnlocked() {
        scan("BIKE-001")
        // The positive button confirms the unlock prompt and sends the request; the activity
        // finishes only after the asynchronous answer.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { scanner.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        val result = shadowOf(scanner).resultIntent
        assertEquals(UnlockResult.SUCCESS, result.getSerializableExtra("unlock_result"))
        // A plain unlock reports false; the default of true makes a missing extra fail this check
        // too.
        assertFalse(result.getBooleanExtra("unlock_generate_code", true))
        // The product extra is the serialised ride; it is parsed back with BoughtProduct's string
        // constructor to compare data block ids.
        assertEquals(ride.dataBlock!!.dataBlockId, BoughtProduct(result.getStringExtra("product")).dataBlock!!.dataBlockId)
    }

    @Test
    fun anUnknownVehicleIsRefusedAndScanningGoesOn() {
        scan("CAR-9")
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refusal replaces the prompt with an alert that carries the server's message, and the
        // activity stays open.
        waitFor { shadowOf(latestAlert()).message?.toString() == "Unknown vehicle CAR-9" }
        assertFalse(scanner.isFinishing)
        // Decoding is on again: the next code asks again.
        latestAlert().dismiss()
        scan("BIKE-002")
        // The prompt's confirm message is shown again, which proves that the refused code did not
        // stop the reader.
        assertEquals(scanner.getString(R.string.transit_unlock_confirm_popup_message), shadowOf(latestAlert()).message.toString())
    }

    @Test
    fun aKioskCodeIsGeneratedForAChosenStation() {
        scanner.findViewById<View>(R.id.generate_kiosk_code_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The kiosk button swaps a StationFragment into fragment_container inside the scanner
        // activity itself.
        assertTrue(scanner.supportFragmentManager.findFragmentById(R.id.fragment_container) is StationFragment)
        val stations = scanner.findViewById<ListView>(R.id.station_list)
        // The station list fills from the server asynchronously, so the test waits until it holds
        // both stations.
        waitFor { stations.adapter?.count == 2 }
        assertEquals("Central station", stations.adapter.getItem(0))
        stations.performItemClick(null, 0, 0)
        waitFor { shadowOf(latestAlert()).message?.toString()?.startsWith(scanner.getString(R.string.generate_vehicle_instruction)) == true }
        // The code is taken as the last word of the instruction message, after the
        // generate_vehicle_instruction text.
        val code = shadowOf(latestAlert()).message.toString().substringAfterLast(' ')
        assertEquals(6, code.length)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { scanner.isFinishing }
        // Confirming the code finishes the activity with unlock_generate_code true, the opposite
        // of the plain unlock case.
        assertTrue(shadowOf(scanner).resultIntent.getBooleanExtra("unlock_generate_code", false))
    }
}
