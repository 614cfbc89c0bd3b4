/*
 * Lists services as pairs of a ServiceStatus and a Product, delivered by the view model's
 * servicesAuthLiveData. onViewCreated observes that data before asking for the services. A tap
 * looks up the pair by position and opens the screen for its status, always passing the service as
 * JSON under "product". onNotification pops the back stack to this screen when SERVICE_SIGNED_IN
 * carries this class's canonical name.
 */
package group.flowbird.transit.fragment.services

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.SimpleListFragmentBinding
import group.flowbird.mpp.fragments.base_recycler.AbstractRecyclerViewFragment
import group.flowbird.mpp.utils.RecyclerItemDecoration
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.transit.viewmodel.ServicesViewModel
import lordeno.response.model.Product

/**
 * The transit services: a service signed in to through the app shows its account
 * (ThirdPartyAccountFragment) or, not signed in, its sign-in (AuthorizationServiceFragment, with
 * the service's registration); the parking service shows its account menu
 * (ParkingAccountDetailsFragment). A sign-in made from here (notification 203 naming this screen)
 * comes back to the list, which is read again.
 */
class ServicesFragment(override val trackScreenNameResId: Int? = null) :
    AbstractRecyclerViewFragment<Pair<ServiceStatus, Product>>() {

    private val viewModel: ServicesViewModel by viewModels()

    override val headerStringResId: Int = R.string.c_transit_services

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        SimpleListFragmentBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AbstractActivity)?.setDefaultToolbar((binding as SimpleListFragmentBinding).toolbar.root)
        // Each emission replaces the adapter's items with the new list.
        viewModel.servicesAuthLiveData.observe(viewLifecycleOwner) { adapter.setItems(it) }
        viewModel.getError.observe(viewLifecycleOwner) { showTransitError(it) }
        // This runs on each view creation, so returning to this screen reads the services again.
        viewModel.services()
    }

    override fun onNotification(id: Int, obj: Any?) {
        super.onNotification(id, obj)
        if (id == SERVICE_SIGNED_IN && obj == ServicesFragment::class.java.canonicalName) {
            // Flag 0 pops the entries above the one named by this class's canonical name and keeps
            // that entry; if no entry has that name, nothing is popped.
            activity?.supportFragmentManager?.popBackStack(ServicesFragment::class.java.canonicalName, 0)
        }
    }

    /**
     * A position with no item is ignored.
     */
    override fun getOnClickAction(): ((Int) -> Unit) = { position ->
        adapter.getItemByIndex(position)?.let { (status, service) -> open(status, service) }
    }

    private fun open(status: ServiceStatus, service: Product) {
        val args = Bundle().apply { putString("product", service.jsonDataAsString) }
        when (status) {
            // args.apply adds to the same bundle, so the sign-in screen gets the product, the
            // registration when one is found, and canonical_name.
            ServiceStatus.NOT_LOGGED -> screenManager?.goToFragment(AuthorizationServiceFragment::class.java.canonicalName, args.apply {
                registrationOf(service)?.let { putString("register_service", it.jsonDataAsString) }
                // This is the same value that onNotification compares obj with.
                putString("canonical_name", ServicesFragment::class.java.canonicalName)
            })
            // account and product carry the same service JSON.
            ServiceStatus.LOGGED -> screenManager?.goToFragment(ThirdPartyAccountFragment::class.java.canonicalName,
                args.apply { putString("account", service.jsonDataAsString) })
            ServiceStatus.INFORMATION -> screenManager?.goToFragment(ParkingAccountDetailsFragment::class.java.canonicalName, args)
        }
    }

    /** The registration product of the service's third party, when it has one. */
    private fun registrationOf(service: Product): Product? = viewModel.allServices?.firstOrNull {
        // Takes the first product in allServices with layoutType REGISTRATION and the same
        // thirdPartyAdapterId. The result is null when allServices is null or nothing matches.
        it.layoutType == REGISTRATION && it.thirdPartyAdapterId == service.thirdPartyAdapterId
    }

    override fun getItemDecoration(context: Context): RecyclerItemDecoration? = null

    /**
     * Reuses the ticket row layout: its icon, title and date views show the service's icon, name
     * and status.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ServiceHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_ticket, parent, false))

    inner class ServiceHolder(view: View) : ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.ticket_icon)
        private val label: TextView = view.findViewById(R.id.ticket_title)
        private val state: TextView = view.findViewById(R.id.ticket_date)

        override fun updateUI(position: Int) {
            // A missing item returns early and leaves the recycled row's previous content.
            val (status, service) = adapter.getItemByIndex(position) ?: return
            Glide.with(icon.context).load(service.imageSmall).centerCrop().into(icon)
            label.text = service.label
            applyTextColor(label, uiParams.black100)
            state.text = getTranslatedString(when (status) {
                ServiceStatus.LOGGED -> R.string.c_transit_service_signed_in
                ServiceStatus.NOT_LOGGED -> R.string.c_transit_service_sign_in
                ServiceStatus.INFORMATION -> R.string.c_transit_service_account
            })
            // Only NOT_LOGGED uses the primary colour, marking the rows that still need a sign-in;
            // the other statuses use black50.
            applyTextColor(state, if (status == ServiceStatus.NOT_LOGGED) uiParams.primary100 else uiParams.black50)
        }
    }

    companion object {
        /** A service signed in or registered (value: the name of the screen it was opened from). */
        const val SERVICE_SIGNED_IN = 203
        /**
         * Compared with Product.layoutType to find registration products.
         */
        private const val REGISTRATION = "REGISTRATION"
    }
}
