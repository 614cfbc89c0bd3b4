package group.flowbird.transit

import group.flowbird.easytick.sdk.config.EasytickConfiguration
import group.flowbird.transit.viewmodel.AuthorizationServiceViewModel
import group.flowbird.transit.viewmodel.PurchaseCategoryViewModel
import lordeno.response.model.Basket
import lordeno.response.model.datablock.BoughtProduct
import stubs.server.ticketing.TicketingServer

/**
 * Program B's application with the ticketing stand-in on a free port, which the lordeno.port system
 * property gives the ticketing SDK, as program B's start runs it.
 */
object TransitTestHost {

    fun startServer(): TicketingServer = TicketingServer().also {
        System.setProperty(EasytickConfiguration.PORT_PROPERTY, it.start().toString())
    }

    fun stopServer(server: TicketingServer) {
        server.stop()
        System.clearProperty(EasytickConfiguration.PORT_PROPERTY)
    }

    /** Runs the main looper until the condition holds (the SDK answers on the main thread). */
    fun waitFor(condition: () -> Boolean) = group.flowbird.mpp.waitFor(condition = condition)

    /** Signs in to the bike service and buys a ride with a card, as the screens do. */
    fun boughtBikeRide(): BoughtProduct {
        val model = PurchaseCategoryViewModel()
        model.checkCreateBasketFeature()
        waitFor { model.getProducts.value != null }
        val ride = model.getProducts.value!!.first { it.code == "BIKE_RIDE" }
        model.productIsPicked(ride)
        waitFor { model.proceedServicesAction.value != null }
        val service = model.proceedServicesAction.value!!.second.single()
        val auth = AuthorizationServiceViewModel()
        auth.proceedAuthorizationService(service, lordeno.response.model.Product(null), ride)
        auth.updateProduct(service.apply { setValue("login", "rider@example.com"); setValue("password", "pedal42") })
        var signedIn = false
        auth.loginSuccessData.observeForever { signedIn = true }
        auth.login()
        waitFor { signedIn }

        var basket: Basket? = null
        model.getBasketFromDB { model.operations.addProductToBasket(it, ride, null, { b -> basket = b }, {}, {}) }
        waitFor { basket != null }
        var media: String? = null
        model.getMediaId { media = it }
        waitFor { media != null }
        var paid = false
        model.operations.finalizeAddingThirdPartyCreditCard("/ticketing/finalizeCard", media!!, "4111111111111111", "success", basket!!, { paid = it }, {})
        waitFor { paid }
        var bought: BoughtProduct? = null
        model.operations.getAllBoughtProducts(media, null, model.customerId, { bought = it.boughtProducts.single() }, {})
        waitFor { bought != null }
        return bought!!
    }
}
