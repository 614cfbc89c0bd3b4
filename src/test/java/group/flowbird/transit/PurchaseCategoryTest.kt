/*
 * Drives PurchaseCategoryViewModel against a local TicketingServer that is started before each
 * test and stopped after it. The tests check which proposals, profiles and categories its LiveData
 * expose, and where picking a product leads. Each test loads the catalogue through
 * checkCreateBasketFeature, then polls with waitFor, because the answers arrive asynchronously on
 * the main looper.
 */
package group.flowbird.transit

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.transit.TransitTestHost.waitFor
import group.flowbird.transit.viewmodel.PurchaseCategoryViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ticketing.TicketingServer

/** Proposals and categories as the purchase screens load them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class PurchaseCategoryTest {
    /**
     * Started in start and stopped in stop, so each test gets a fresh server on the port that
     * TransitTestHost publishes as a system property.
     */
    private lateinit var server: TicketingServer

    @Before
    fun start() {
        server = TransitTestHost.startServer()
    }

    @After
    fun stop() = TransitTestHost.stopServer(server)

    @Test
    fun proposalsAreGroupedByCategoryWithSpecialFaresApart() {
        val model = PurchaseCategoryViewModel()
        model.initCategory(true, "Bus")
        model.checkCreateBasketFeature()
        // Either products or an error ends the wait, so a failed load stops the polling early and
        // the next line then fails on the null products.
        waitFor { model.getProducts.value != null || model.getError.value != null }
        assertEquals(listOf("BUS_SINGLE", "BUS_DAY"), model.getProducts.value!!.map { it.code })
        assertEquals(listOf("SENIOR"), model.profiles!!.map { it.code })
        assertEquals(true, model.profilesVisibilityLiveData.value)
        // initCategory(true, "Bus") preselects Bus, so the category list keeps the server's order
        // with only that entry marked selected.
        assertEquals(listOf("Bus" to true, "Tram" to false, "Shuttle" to false, "Bike" to false), model.categoriesSelected.value!!.map { it.category.name to it.isSelected })

        // Switching category refilters at once, with no waitFor before reading the products; Tram
        // has no profiles, so the profile row is hidden.
        model.changedSelectedCategory("Tram")
        assertEquals(listOf("TRAM_SINGLE"), model.getProducts.value!!.map { it.code })
        assertEquals(false, model.profilesVisibilityLiveData.value)

        // A product linked to no service goes straight to buying.
        model.productIsPicked(model.getProducts.value!!.single())
        // For a product with no linked service, proceedBuyingProduct is set synchronously by
        // productIsPicked.
        assertEquals("TRAM_SINGLE", model.proceedBuyingProduct.value!!.code)

        // "All" shows every category's profiles again.
        model.changedSelectedCategory("")
        assertEquals(true, model.profilesVisibilityLiveData.value)
    }

    @Test
    fun aProductLinkedToAServiceAsksForItsSignIn() {
        val model = PurchaseCategoryViewModel()
        model.checkCreateBasketFeature()
        waitFor { model.getProducts.value != null }
        val bike = model.getProducts.value!!.first { it.code == "BIKE_RIDE" }
        model.productIsPicked(bike)
        waitFor { model.proceedServicesAction.value != null }
        val (product, services) = model.proceedServicesAction.value!!
        assertEquals("BIKE_RIDE", product!!.code)
        assertEquals(listOf("BIKE_ACCOUNT"), services.map { it.code })
        assertTrue(model.proceedBuyingProduct.value == null)
    }
}
