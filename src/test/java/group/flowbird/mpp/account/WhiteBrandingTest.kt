/*
 * Checks how the brand's look parameters are built. One test reads what the app's root component
 * provides from its bundled configuration. Another gives UiParamsInitializer an entity by hand and
 * checks that colour values come only from the requested target's entries, and how AppTargetType
 * maps application ids and names. A last test expects an unknown application id to throw.
 */
package group.flowbird.mpp.account

import android.graphics.Color
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer.AppTargetType
import group.flowbird.mpp.whitebranding.ui.parser.params.UiParamsEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The brand's look as the root component provides it from raw/parknyc_uiconfig. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class WhiteBrandingTest {

    @Test
    fun rootComponentReadsTheParkNycConfiguration() {
        // The !! fails the test if the configured ApplicationParkeon has not set rootComponent.
        val uiParams = ApplicationParkeon.rootComponent!!.dynamicUiParamsManager().retrieveUiParams()
        assertEquals(Color.parseColor("#1A5FB4"), uiParams.primary100)
        // ParkNYC's own entry wins over another target's; a flag of another target only stays off.
        assertFalse(uiParams.isFlagIconVisible)
        assertTrue(uiParams.isPhoneNumberVerificationEnabled)
        assertEquals(2, uiParams.reservationDefaultDuration)
        assertEquals("US", uiParams.defaultFavouriteCountry)
    }

    @Test
    fun initializerKeepsOnlyTheTargetsColourValues() {
        val entity = UiParamsEntity(
            colorSchemeParams = mapOf(
                "primary100" to mapOf("ParkNYC" to "#112233", "Flowbird" to "#445566"),
                "black100" to mapOf("ParkNYC" to "black"),
                "white100" to mapOf("Flowbird" to "#FFFFFF")
            )
        )
        // Values are chosen per target: primary100 takes the PARK_NYC entry over the other
        // target's.
        val uiParams = UiParamsInitializer(entity).initialize(AppTargetType.PARK_NYC)
        assertEquals(Color.parseColor("#112233"), uiParams.primary100)
        // The test expects 0 for the named colour "black", and also for white100, which has no
        // entry for this target.
        assertEquals(0, uiParams.black100)
        assertEquals(0, uiParams.white100)
        // An application id with a debug suffix still maps to the target.
        assertEquals(AppTargetType.PARK_NYC, AppTargetType.initWithApplicationId("net.sharewire.Nycdot.debug"))
        assertEquals("monapass", AppTargetType.MONACO.toString())
    }

    /**
     * Any exception type passes, so this checks only that initWithApplicationId throws.
     */
    @Test(expected = Exception::class)
    fun unknownApplicationIdHasNoTarget() {
        AppTargetType.initWithApplicationId("org.example.other")
    }
}
