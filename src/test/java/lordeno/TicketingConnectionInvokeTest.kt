/*
 * Calls TicketingOperations, built as TicketingConnectionInvoke over TicketingConnectionImpl and
 * LordenoProxy, against a local TicketingServer, and checks the object or error each call returns.
 * sdkAt builds the SDK for any port from the app's lordeno string resources, so the same code can
 * also point at a bare HttpServer. Every SDK call takes result and error callbacks; await passes
 * one lambda for all of them and idles the main looper until it fires, and each result is then
 * cast to the expected type. createBasket, proposal, add and buy chain the calls for creating a
 * basket, adding to it and distributing it, which end in bought products.
 */
package lordeno

import android.content.Context
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import group.flowbird.easytick.presentationmanager.nfc.TicketApduService
import group.flowbird.easytick.presentationmanager.nfc.utils.BytesUtils
import group.flowbird.easytick.sdk.LordenoProxy
import group.flowbird.easytick.sdk.config.EasytickConfiguration
import group.flowbird.easytick.storagemanager.StorageManagerFactory
import group.flowbird.transit.R
import group.flowbird.transit.ticketingsdk.TicketingConnectionImpl
import lordeno.domain.error.NetworkError
import lordeno.domain.error.ParsingError
import lordeno.domain.error.TicketingTechnicalError
import lordeno.request.CircleSearch
import lordeno.request.command.RequestCodeCommand
import lordeno.request.model.UserLocation
import lordeno.response.ErrorMsg
import lordeno.response.error.NotAllowToBuyProductError
import lordeno.response.error.ProductParameterError
import lordeno.response.model.Basket
import lordeno.response.model.LayoutType
import lordeno.response.model.Product
import lordeno.response.model.datablock.BoughtProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ticketing.TicketingServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.time.Instant

/**
 * The SDK calls the transit screens make, through TicketingConnectionInvoke, the HTTP connection
 * and the stand-in ticketing server.
 */
// Program B's Application is not in the build yet; the SDK needs only a Context.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TicketingConnectionInvokeTest {

    /**
     * Robolectric's application context, which is all that the proxy and its database storage are
     * given.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so each test gets its own server; some tests
     * stop it early to cut the connection.
     */
    private val server = TicketingServer()
    private lateinit var sdk: TicketingOperations

    private fun sdkAt(port: Int): TicketingOperations {
        // The app builds this from its lordeno_* settings; the tests only choose the port.
        val configuration = EasytickConfiguration.Builder()
            .scheme(context.getString(R.string.lordeno_scheme))
            .host(context.getString(R.string.lordeno_host))
            .port(port.toString())
            .operatorId(context.getString(R.string.lordeno_operator_id))
            .setNetworkCode(context.getString(R.string.lordeno_network_code))
            .language("en")
            .storageType(StorageManagerFactory.StorageType.DATABASE)
            .setDisableCertVerification(false)
            .create()
        // TicketingConnectionInvoke is the outer layer under test, and the connection and proxy
        // sit beneath it.
        return TicketingConnectionInvoke(TicketingConnectionImpl(LordenoProxy(context, configuration)))
    }

    @Before
    fun start() {
        sdk = sdkAt(server.start())
    }

    @After
    fun stop() = server.stop()

    /** Runs an asynchronous call and returns what its first callback received. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        // Unit marks "no answer yet", but the loop ends on done, so a callback given null still
        // counts as an answer.
        var result: Any? = Unit
        var done = false
        // The same lambda fills every callback slot, so whichever callback fires first sets
        // result.
        call { result = it; done = true }
        val deadline = System.currentTimeMillis() + 10_000
        while (!done) {
            // Gives up after 10 000 ms with an IllegalStateException, "no answer", instead of
            // hanging.
            check(System.currentTimeMillis() < deadline) { "no answer" }
            // Answers are delivered on the main looper, so it is idled each round; the 5 ms sleep
            // gives background work time between rounds.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The cast is unchecked, so a wrong T would fail only where the caller uses the value;
        // most callers ask for Any and cast the value themselves.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Both callbacks receive done, so a failure shows up as a ClassCastException on the Basket
     * cast; the customer is always customer-1.
     */
    private fun createBasket(media: String) =
        await<Any> { done -> sdk.createBasket(media, "customer-1", null, done, done) } as Basket

    /**
     * A fresh basket is created for the media on each lookup, and the first proposal with that
     * code is taken; first throws if none matches.
     */
    private fun proposal(code: String, media: String = "catalogue"): Product =
        (await<Any> { done -> sdk.getProposals(createBasket(media), null, null, done, done) } as lordeno.response.model.ProductsData)
            .allProducts.first { it.code == code }

    /**
     * addProductToBasket has three callbacks, all given done, so the result is either a Basket or
     * an error object.
     */
    private fun add(basket: Basket, product: Product): Any =
        await { done -> sdk.addProductToBasket(basket, product, null, done, done, done) }

    private fun buy(media: String, vararg products: Product): List<BoughtProduct> {
        var basket = createBasket(media)
        // Each add returns the updated basket, which replaces the one kept for the next add.
        products.forEach { basket = add(basket, it) as Basket }
        val distributed = await<Any> { done -> sdk.distributeBasket(basket, null, null, "user-1", done, done) }
            as lordeno.response.model.DistributeResponse
        if (distributed.finalization.url != null) {
            // Third-party products wait for a card; registering it distributes the basket.
            assertEquals(basket.signature, distributed.finalization.data.redirectionData)
            assertEquals(true, await<Any> { done ->
                sdk.finalizeAddingThirdPartyCreditCard("/ticketing/finalizeCard", media, "4111111111111111", "success", basket, done, done)
            })
        } else {
            // Without a finalization URL the basket must already be DISTRIBUTED.
            assertEquals("DISTRIBUTED", distributed.basket.basketStatus)
        }
        // The bought products are read back for customer-1, the customer that createBasket uses.
        return (await<Any> { done -> sdk.getAllBoughtProducts(media, null, "customer-1", done, done) }
            as lordeno.response.model.BoughtProductsData).boughtProducts
    }

    @Test
    fun anEmptyProposalFilterIsReportedAsAnError() {
        // A null filter, as proposal() passes, returns the catalogue, while an empty list is
        // refused as an error.
        val refused = await<Any> { done -> sdk.getProposals(createBasket("media-1"), emptyList(), null, done, done) }
        assertEquals(ErrorMsg.UnknownError("Product is missing"), refused)
    }

    @Test
    fun purchaseTurnsTheBasketIntoDatedBoughtProducts() {
        // With passengers set to 2, the bus line costs 500 in the basket and getPrice formats it
        // as 5,00 €.
        val single = proposal("BUS_SINGLE").apply { setValue("passengers", "2") }
        var basket = createBasket("media-1")
        basket = add(basket, single) as Basket
        basket = add(basket, proposal("TRAM_SINGLE")) as Basket
        assertEquals(listOf("500", "200"), basket.products.map { it.price })
        // Removing by the tram line's id leaves only the bus line in the returned basket.
        basket = await<Any> { done -> sdk.removeProductFromBasket(basket.products[1].id!!, basket, null, done, done) } as Basket
        assertEquals(listOf("BUS_SINGLE"), basket.products.map { it.code })

        val price = await<Any> { done -> sdk.getPrice(null, single, done, done) } as lordeno.response.model.ProductPrice
        assertEquals("5,00 €", price.formattedPrice)
        assertEquals("10", price.pricingInformation!!.pricingInfoVat!!.single().percentage)

        // Here card-9 is given as the second argument, and the basket comes back DISTRIBUTED with
        // no card step.
        val distributed = await<Any> { done -> sdk.distributeBasket(basket, "card-9", null, "user-1", done, done) }
        assertEquals("DISTRIBUTED", (distributed as lordeno.response.model.DistributeResponse).basket.basketStatus)
        val bought = await<Any> { done -> sdk.getAllBoughtProducts("media-1", null, "customer-1", done, done) }
            as lordeno.response.model.BoughtProductsData
        val ticket = bought.boughtProducts.single().dataBlock!!.dataBlockContent!!
        val data = ticket.dataBlockData!!
        assertEquals("BUS_SINGLE", data.code)
        assertEquals(2, data.passengerNumber)
        assertEquals("customer-1", bought.boughtProducts.single().customerId)
        // A single ride is dated at purchase, and its end lies 90 minutes after its start.
        assertEquals(Duration.ofMinutes(90), Duration.between(Instant.parse(data.startDate), Instant.parse(data.endDate)))

        // The bought ticket is now on the phone for an NFC reader.
        val reader = Robolectric.buildService(TicketApduService::class.java).create().get()
        // The APDU service's answer, read as text, contains the ticket's id in quotes.
        assertTrue(String(reader.processCommandApdu(BytesUtils.hexStringToBytesArray("00B2010000"), null)).contains("\"${ticket.id}\""))

        // Another customer's products are filtered out.
        val other = await<Any> { done -> sdk.getAllBoughtProducts("media-1", null, "customer-2", done, done) }
            as lordeno.response.model.BoughtProductsData
        // Products on media-1 are filtered by customer id, so customer-2 gets an empty list.
        assertTrue(other.boughtProducts.isEmpty())

        // Proposal info comes from the server once, then from the cache even when it is gone.
        val first = bought.boughtProducts.single()
        val info = await<Any> { done -> sdk.getProposalInfo(first, done, done, done) } as BoughtProduct
        assertEquals("Bus single ride", info.dataBlockInfo!!.label)
        // With the server stopped, a copy rebuilt from JSON gets its refresh rate only from what
        // the first call stored.
        server.stop()
        val cached = await<Any> { done -> sdk.getProposalInfo(BoughtProduct(first.jsonDataAsString), done, done, done) } as BoughtProduct
        assertEquals(15, cached.dataBlockInfo!!.refreshRate)
    }

    @Test
    fun aPassBoughtForLaterStartsWhenValidated() {
        val pass = buy("media-2", proposal("BUS_DAY")).single()
        // A day pass bought for later has no start date and allows activation after purchase.
        assertNull(pass.dataBlock!!.dataBlockContent!!.dataBlockData!!.startDate)
        assertTrue(pass.dataBlock!!.dataBlockContent!!.isAllowToActivateAfterPurchase)

        val validated = await<Any> { done -> sdk.validateBoughtProduct(pass, "customer-1", done, done) } as BoughtProduct
        val content = validated.dataBlock!!.dataBlockContent!!
        assertEquals("VALIDATED", content.dataBlockStatus.name)
        // Validation sets the start date and an end date 24 hours later.
        assertEquals(Duration.ofHours(24), Duration.between(Instant.parse(content.dataBlockData!!.startDate), Instant.parse(content.dataBlockData!!.endDate)))
    }

    @Test
    fun catalogueCallsReadTheServersData() {
        val basket = createBasket("media-3")
        val categories = await<Any> { done -> sdk.getCategories(null, done, done) } as List<*>
        assertEquals(listOf("Bus", "Tram", "Shuttle", "Bike"), categories.map { (it as lordeno.response.model.Category).name })

        val services = await<Any> { done -> sdk.getServices(basket, null, done, done) } as lordeno.response.model.ServicesData
        // BIKE_ACCOUNT uses the AUTHORIZATION layout, which the screens map to the sign-in form.
        assertEquals(LayoutType.AUTHORIZATION, services.services.first { it.code == "BIKE_ACCOUNT" }.layout)

        val cities = await<Any> { done ->
            sdk.getCitiesByLocation(basket, null, UserLocation(48.86, 2.34), true, done, done)
        } as Map<*, *>
        // Only Northville comes back for that point.
        assertEquals(setOf("Northville"), cities.keys)

        val stations = await<Any> { done -> sdk.getStations(done, done) } as lordeno.response.model.StationsResponse
        assertEquals(listOf("Central station", "Riverside"), stations.stations.map { it.name })

        val pois = await<Any> { done ->
            sdk.getPointsOfInterest(null, arrayOf("PARKING"), CircleSearch(48.85, 2.35, 1000.0), done, done)
        } as List<*>
        // For the PARKING type within that circle, the only point returned is POI1.
        assertEquals(listOf("POI1"), pois.map { (it as lordeno.response.model.PointOfInterest).id })
    }

    @Test
    fun thirdPartySignInProfileAndLinkedServices() {
        val account = (await<Any> { done -> sdk.getServices(createBasket("media-4"), null, done, done) } as lordeno.response.model.ServicesData)
            .services.first { it.code == "BIKE_ACCOUNT" }
        val bike = proposal("BIKE_RIDE", "media-4")
        // Before sign-in the bike ride lists BIKE_ACCOUNT as not linked to the profile.
        assertEquals(listOf("BIKE_ACCOUNT"),
            (await<Any> { done -> sdk.getServicesNotLinkedToProfile(bike, done, done) } as List<*>)
                .map { (it as lordeno.response.model.LinkedService).code })
        val notSignedIn = await<Any> { done -> sdk.getProfileInfo("media-4", "ext-pbsc", "PBSC", done, done, done) }
        // Profile info fails with UnknownError while no one is signed in to the service.
        assertTrue(notSignedIn is lordeno.domain.error.UnknownError)

        account.setValue("login", "rider@example.com")
        account.setValue("password", "wrong")
        val refused = await<Any> { done -> sdk.loginToThirdPartyService(account, "media-4", "user-1", done, done) }
        // The refused login comes back as an ErrorMsg that carries the server's message.
        assertEquals("Wrong login or password", (refused as ErrorMsg).message)

        account.setValue("password", "pedal42")
        assertEquals(true, await<Any> { done -> sdk.loginToThirdPartyService(account, "media-4", "user-1", done, done) })
        // A successful login links the service, so the same call now returns an empty list.
        assertTrue((await<Any> { done -> sdk.getServicesNotLinkedToProfile(bike, done, done) } as List<*>).isEmpty())

        val info = await<Any> { done -> sdk.getProfileInfo("media-4", "ext-pbsc", "PBSC", done, done, done) }
            as lordeno.response.model.ProfileInfo
        assertEquals("Robin", info.firstName)

        val profile = (await<Any> { done -> sdk.getCustomerProfile("media-4", "ext-pbsc", "PBSC", done, done, done) }
            as lordeno.response.model.ProfileData).profile
        profile.setValue("lastName", "Cyclist")
        // The update's own result is not checked; reading the profile again shows the new last
        // name.
        await<Any> { done -> sdk.updateCustomerProfile("media-4", profile, done, done) }
        val reread = await<Any> { done -> sdk.getProfileInfo("media-4", "ext-pbsc", "PBSC", done, done, done) }
            as lordeno.response.model.ProfileInfo
        assertEquals("Cyclist", reread.lastName)
    }

    @Test
    fun unlockNeedsAValidTicketAndAKnownVehicle() {
        val ride = buy("media-5", proposal("BIKE_RIDE")).single()
        // Unlocking succeeds for a known vehicle; the call takes a location or null.
        assertEquals(true, await<Any> { done -> sdk.unlock(ride, "BIKE-002", UserLocation(48.85, 2.35), done, done) })
        val refused = await<Any> { done -> sdk.unlock(ride, "BIKE-999", null, done, done) }
        assertEquals("Unknown vehicle BIKE-999", (refused as ErrorMsg).message)
        val history = await<Any> { done -> sdk.getActionsHistory("media-5", "UNLOCK", null, done, done) }
            as lordeno.response.model.HistoriesData
        // After one unlock and one refusal the UNLOCK history holds a single entry.
        assertEquals(1, history.histories.size)

        // A kiosk code for the same ticket, at a known station and at an unknown one.
        val code = await<Any> { done -> sdk.requestCode(RequestCodeCommand(ride, "ST2", null, done, done)) }
            as lordeno.response.model.bike.UnlockCode
        assertEquals(6, code.code!!.length)
        // The station ST2 comes back as stationId 2, with a six-character code valid for 120
        // seconds.
        assertEquals(2, code.stationId)
        assertEquals(120, code.validPeriodInSeconds)
        val noStation = await<Any> { done -> sdk.requestCode(RequestCodeCommand(ride, "ST9", null, done, done)) }
        // An unknown station is refused with a message that names it.
        assertEquals("Unknown station ST9", (noStation as ErrorMsg).message)
    }

    @Test
    fun addToBasketErrorsAreSortedByHttpStatusAndBody() {
        val basket = createBasket("media-6")
        val missing = proposal("BUS_SINGLE").apply { setValue("passengers", null) }
        val parameterError = add(basket, missing)
        // Clearing the required passengers value gives a ProductParameterError that names the
        // parameter and carries its message.
        assertEquals("passengers", (parameterError as ProductParameterError).getWrongParameter())
        assertEquals("Passengers is required", parameterError.getMessage())

        val unknown = Product("""{"code":"NOPE","label":"Nope"}""")
        // A code missing from the catalogue gives NotAllowToBuyProductError, and its message uses
        // the product's label.
        assertEquals("Nope cannot be bought", (add(basket, unknown) as NotAllowToBuyProductError).getMessage())
    }

    @Test
    fun envelopeErrorsReachTheCallerAsErrorMessages() {
        // A result code other than 10000: distributing an empty basket.
        val empty = createBasket("media-7")
        val refused = await<Any> { done -> sdk.distributeBasket(empty, null, null, "user-1", done, done) }
        // The server's refusal reaches the error callback as ErrorMsg.UnknownError with the
        // server's text.
        assertEquals(ErrorMsg.UnknownError("The basket is empty"), refused)

        // An empty body, from a server that answers nothing.
        val blank = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Port 0 on loopback picks a free port; every request gets status 200 and a response
        // length of -1, meaning no body.
        blank.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
        blank.start()
        try {
            val silent = sdkAt(blank.address.port)
            // createBasket reports the empty body as ErrorMsg.EmptyResponse, while
            // addProductToBasket reports it as a ParsingError.
            assertEquals(ErrorMsg.EmptyResponse("Create basket response is empty"),
                await<Any> { done -> silent.createBasket("media-8", null, null, done, done) })
            val failure = await<Any> { done -> silent.addProductToBasket(empty, Product("{}"), null, done, done, done) }
            assertTrue(failure is ParsingError)
        } finally {
            // stop(0) runs in finally, so the port is freed even when an assertion fails.
            blank.stop(0)
        }

        // No server at all: add-to-basket fails as a network error.
        server.stop()
        // With the main server stopped the connection fails, and the result is a NetworkError, a
        // TicketingTechnicalError with a message.
        val offline = await<Any> { done -> sdk.addProductToBasket(empty, Product("{}"), null, done, done, done) }
        assertTrue(offline is NetworkError)
        assertNotNull((offline as TicketingTechnicalError).message)
    }
}
