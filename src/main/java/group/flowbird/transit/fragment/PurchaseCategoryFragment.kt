/*
 * The purchase list is driven from PurchaseCategoryViewModel. Its LiveData streams fill the city
 * and profile lines, the category chips and the proposal list. The one-shot streams (product to
 * add, services to sign in to, product to buy again) are cleared as soon as they are read. A
 * tapped proposal is passed to viewModel.productIsPicked. The answers observed on
 * proceedBuyingProduct and proceedServicesAction either add the proposal to the stored basket and
 * open the checkout, or open the sign-in screen. buyAgainAsked survives recreation, so the expired
 * ticket reaches the view model only once.
 */
package group.flowbird.transit.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.TransitPurchaseCategoryBinding
import group.flowbird.mpp.fragments.base_recycler.AbstractRecyclerViewFragment
import group.flowbird.mpp.utils.RecyclerItemDecoration
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.fragment.services.AuthorizationServiceFragment
import group.flowbird.transit.fragment.services.ServicesFragment
import group.flowbird.transit.model.ExpiredProduct
import group.flowbird.transit.utils.validatePrice
import group.flowbird.transit.viewmodel.PurchaseCategoryViewModel
import lordeno.response.model.Product

/**
 * The purchase page: the proposals of the city (found at the device's position; a tap on it picks
 * another), by category, with the special-fare profiles when the city has some. A picked proposal
 * whose linked services are signed in goes into the basket and on to the checkout
 * (TransitTicketBuyPassCartFragment); else the first service to sign in to opens
 * (AuthorizationServiceFragment), and its sign-in (notification 203 naming this screen) picks the
 * proposal again. With the argument "expired_product" the expired ticket is bought again.
 */
class PurchaseCategoryFragment(override val trackScreenNameResId: Int? = null) : AbstractRecyclerViewFragment<Product>() {

    /**
     * The view model is scoped to this fragment, so it outlives configuration changes, and its
     * LiveData values are delivered again to each new view.
     */
    private val viewModel: PurchaseCategoryViewModel by viewModels()

    /**
     * This is only valid while the base class holds the binding that initViewBinding made.
     */
    private val purchaseBinding get() = binding as TransitPurchaseCategoryBinding

    /**
     * This becomes true once the expired product has been handed to the view model. From then on,
     * later product lists do not buy it again.
     */
    private var buyAgainAsked = false

    override val headerStringResId: Int = R.string.c_transit_buy_title

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitPurchaseCategoryBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buyAgainAsked = savedInstanceState?.getBoolean(STATE_BUY_AGAIN_ASKED) ?: false
        // This runs only on a first creation. After recreation, the view model already holds its
        // category and city. The empty category is also what the "All" chip sends.
        if (savedInstanceState == null) {
            viewModel.initCategory(true, "")
            // The position may be null when the device has none yet.
            viewModel.initCity(locationHelper?.currentLocation, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_BUY_AGAIN_ASKED, buyAgainAsked)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AbstractActivity)?.setDefaultToolbar(purchaseBinding.toolbar.root)
        // openTransitCityLiveData, observed below, carries the cities to choose from.
        purchaseBinding.purchaseCity.setOnClickListener { viewModel.openCity() }
        purchaseBinding.purchaseProfile.setOnClickListener { pickProfile() }
        with(viewModel) {
            // Each city change is shown, saved to preferences, and followed by the check against
            // the brand's basket flag.
            cityIsChosenLiveData.observe(viewLifecycleOwner) { city ->
                purchaseBinding.purchaseCity.text = getString(R.string.c_transit_city, city.orEmpty())
                preferences.saveCity(city)
                checkCreateBasketFeature(uiParams.isTransitBasketEnabled)
            }
            openTransitCityLiveData.observe(viewLifecycleOwner) { cities -> cities?.let { pickCity(it) } }
            // Each category becomes a (name, selected) pair for the chips.
            categoriesSelected.observe(viewLifecycleOwner) { showCategories(it.map { c -> c.category.name to c.isSelected }) }
            // buyAgain is tried after each list, so the expired ticket is looked at only once
            // products exist. buyAgainAsked stops any repeat.
            getProducts.observe(viewLifecycleOwner) { products ->
                adapter.setItems(products)
                buyAgain()
            }
            profilesVisibilityLiveData.observe(viewLifecycleOwner) { purchaseBinding.purchaseProfile.visibility = if (it) View.VISIBLE else View.GONE }
            labelSelectedProfile.observe(viewLifecycleOwner) { showProfile(it) }
            // The value is cleared before acting. LiveData replays its last value to a recreated
            // view, so without this the same product would be added to the basket again.
            proceedBuyingProduct.observe(viewLifecycleOwner) { product ->
                product ?: return@observe
                proceedBuyingProduct.value = null
                addToBasket(product)
            }
            proceedServicesAction.observe(viewLifecycleOwner) { action ->
                action ?: return@observe
                // This is cleared for the same reason, so a recreated view does not open the
                // sign-in screen a second time.
                proceedServicesAction.value = null
                signInFirst(action.first, action.second)
            }
            productBuyAgainLiveData.observe(viewLifecycleOwner) { product ->
                product ?: return@observe
                productBuyAgainLiveData.value = null
                // The product to buy again is handled exactly like a tap on that proposal.
                productIsPicked(product)
            }
            // Any progress dialog is closed before the error is shown.
            getError.observe(viewLifecycleOwner) { hideProgressDialog(); showTransitError(it) }
        }
        // The profile line is drawn at once, using the regular label while no profile is selected.
        showProfile(viewModel.labelSelectedProfile.value)
    }

    override fun onNotification(id: Int, obj: Any?) {
        super.onNotification(id, obj)
        // Only a sign-in that names this screen counts. popBackStack with flag 0 pops down to this
        // fragment's entry but keeps it. The proposal held in viewModel.pickedProduct is then
        // picked again, so its linked services are checked anew.
        if (id == ServicesFragment.SERVICE_SIGNED_IN && obj == PurchaseCategoryFragment::class.java.canonicalName) {
            activity?.supportFragmentManager?.popBackStack(PurchaseCategoryFragment::class.java.canonicalName, 0)
            viewModel.pickedProduct?.let { viewModel.productIsPicked(it) }
        }
    }

    private fun buyAgain() {
        if (buyAgainAsked) return
        // The untyped getSerializable is deprecated on newer Android versions. The safe cast gives
        // null for any other type, and nothing is bought.
        @Suppress("DEPRECATION")
        val expired = arguments?.getSerializable(ARG_EXPIRED_PRODUCT) as? ExpiredProduct ?: return
        // The flag is set before the call, so products published as a result cannot trigger it
        // again.
        buyAgainAsked = true
        viewModel.buyAgainProduct(expired)
    }

    private fun pickCity(cities: List<String?>) {
        // The value is cleared first, so the dialog does not reopen when the view is recreated.
        viewModel.openTransitCityLiveData.value = null
        // Null names are dropped, so `which` indexes the filtered list. For example, with cities
        // [null, "A", "B"], item 0 is "A".
        val names = cities.filterNotNull()
        AlertDialog.Builder(requireContext())
            .setItems(names.toTypedArray()) { _, which -> viewModel.applyFilterByCity(names[which]) }
            .show()
    }

    private fun pickProfile() {
        // The items follow the order of profiles, so `which` indexes straight into it. With no
        // profiles, the dialog shows no items.
        val profiles = viewModel.profiles.orEmpty()
        AlertDialog.Builder(requireContext())
            .setItems(profiles.map { it.label }.toTypedArray()) { _, which -> viewModel.profileIsSelected(profiles[which]) }
            .show()
    }

    private fun showProfile(profile: Product?) {
        purchaseBinding.purchaseProfile.text =
            getString(R.string.c_transit_profile, profile?.label ?: getTranslatedString(R.string.c_transit_profile_regular))
    }

    /** "All", then each category, as chips that wrap; the selected one is filled. */
    private fun showCategories(categories: List<Pair<String?, Boolean>>) {
        val row = purchaseBinding.purchaseCategories
        row.removeAllViews()
        // "All" is filled only when no category is selected, and it sends the empty category. For
        // example, [("Bus", false), ("Tram", true)] gives "All" and "Bus" outlined and "Tram"
        // filled.
        val choices = listOf(Triple(getTranslatedString(R.string.c_transit_all_categories), "", categories.none { it.second })) +
            categories.map { (name, selected) -> Triple(name.orEmpty(), name.orEmpty(), selected) }
        choices.forEach { (label, category, selected) ->
            val chip = layoutInflater.inflate(R.layout.transit_category_button, row, false) as Chip
            chip.text = label
            // Selected chips swap the colours: a primary fill with button-coloured text, against
            // white with primary text.
            chip.chipBackgroundColor = ColorStateList.valueOf(if (selected) uiParams.primary100 else uiParams.white100)
            applyTextColor(chip, if (selected) uiParams.primaryButton100 else uiParams.primary100)
            chip.setOnClickListener { viewModel.changedSelectedCategory(category) }
            row.addView(chip)
        }
    }

    private fun signInFirst(product: Product?, services: List<Product>) {
        // With no service named, the generic error is shown, because ErrorType() has no message.
        val service = services.firstOrNull() ?: return showTransitError(ErrorType())
        // The sign-in screen gets the service, the proposal and this screen's name. That name
        // comes back with notification 203, which is how onNotification knows the sign-in is its
        // own.
        screenManager?.goToFragment(AuthorizationServiceFragment::class.java.canonicalName, Bundle().apply {
            putString("product", service.jsonDataAsString)
            putString("picked_product", product?.jsonDataAsString)
            putString("canonical_name", PurchaseCategoryFragment::class.java.canonicalName)
        })
    }

    private fun addToBasket(product: Product) {
        displayProgressDialog()
        // The product is added to the stored basket. On success, the returned basket is saved
        // before the checkout opens with it, so both hold the same lines. A refusal and a failure
        // each close the dialog and show their message.
        viewModel.getBasketFromDB { basket ->
            viewModel.operations.addProductToBasket(basket, product, null, { filled ->
                hideProgressDialog()
                viewModel.saveBasket(filled)
                screenManager?.goToFragment(TransitTicketBuyPassCartFragment::class.java.canonicalName,
                    Bundle().apply { putString("basket", filled.jsonDataAsString) })
            }, { refused ->
                hideProgressDialog()
                showTransitError(ErrorType(refused.getMessage()))
            }, { failure ->
                hideProgressDialog()
                showTransitError(ErrorType(failure.message))
            })
        }
    }

    /**
     * A position with no item is ignored.
     */
    override fun getOnClickAction(): ((Int) -> Unit) = { position ->
        adapter.getItemByIndex(position)?.let { viewModel.productIsPicked(it) }
    }

    /**
     * No divider is drawn between proposals.
     */
    override fun getItemDecoration(context: Context): RecyclerItemDecoration? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ProposalHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_ticket, parent, false))

    inner class ProposalHolder(view: View) : ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.ticket_icon)
        private val label: TextView = view.findViewById(R.id.ticket_title)
        private val price: TextView = view.findViewById(R.id.ticket_date)

        override fun updateUI(position: Int) {
            val product = adapter.getItemByIndex(position) ?: return
            Glide.with(icon.context).load(product.imageSmall).centerCrop().into(icon)
            label.text = product.label
            applyTextColor(label, uiParams.black100)
            // validatePrice gets the formatted text together with the raw price and currency to
            // build the price line.
            price.text = product.formattedPrice.validatePrice(context, product.price, product.currency)
            applyTextColor(price, uiParams.black50)
        }
    }

    companion object {
        /** An ExpiredProduct to buy again. */
        const val ARG_EXPIRED_PRODUCT = "expired_product"

        /**
         * This is saved in onSaveInstanceState, so the buy-again step is not repeated after
         * recreation.
         */
        private const val STATE_BUY_AGAIN_ASKED = "buy_again_asked"
    }
}
