package group.flowbird.transit

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.MainActivity
import group.flowbird.transit.TransitTestHost.waitFor
import group.flowbird.transit.fragment.details.ExpiredDetailsTicketFragment
import group.flowbird.transit.viewmodel.PurchaseCategoryViewModel
import lordeno.response.model.Basket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ticketing.TicketingServer

/** The expired-tickets page: the phone's ended tickets, pull to refresh, and a ticket's details. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class ExpiredTicketsTest {
    private lateinit var server: TicketingServer

    @Before
    fun start() {
        server = TransitTestHost.startServer()
    }

    @After
    fun stop() = TransitTestHost.stopServer(server)

    /** Buys a proposal for this phone's media, as the purchase screens do. */
    private fun buy(code: String) {
        val model = PurchaseCategoryViewModel()
        model.checkCreateBasketFeature()
        waitFor { model.getProducts.value != null }
        var basket: Basket? = null
        model.getBasketFromDB { stored ->
            model.operations.addProductToBasket(stored, model.getProducts.value!!.first { it.code == code }, null, { basket = it }, {}, {})
        }
        waitFor { basket != null }
        var done = false
        model.operations.distributeBasket(basket!!, null, null, "user-1", { done = true }, {})
        waitFor { done }
        model.saveBasket(null)
    }

    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.ticket_title).text.toString() }

    @Test
    fun endedTicketsAreListedRefreshedAndOpened() {
        buy("NIGHT_SHUTTLE")
        buy("BUS_SINGLE")
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.goToFragment("group.flowbird.transit.fragment.viewpager.ExpiredTicketTransitListFragment", Bundle())
        shadowOf(Looper.getMainLooper()).idle()
        val list = host.findViewById<RecyclerView>(R.id.tickets_list)
        waitFor { list.adapter?.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(listOf("Night shuttle (ended)"), list.titles())

        buy("NIGHT_SHUTTLE")
        val refresh = host.findViewById<SwipeRefreshLayout>(R.id.tickets_swipe_refresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { list.adapter?.itemCount == 2 && !refresh.isRefreshing }

        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.getChildAt(0).findViewById<android.view.View>(R.id.ticket_card).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val details = host.supportFragmentManager.findFragmentById(R.id.fragment_container) as ExpiredDetailsTicketFragment
        assertEquals("Night shuttle (ended)", details.requireView().findViewById<TextView>(R.id.ticket_title).text.toString())
    }
}
