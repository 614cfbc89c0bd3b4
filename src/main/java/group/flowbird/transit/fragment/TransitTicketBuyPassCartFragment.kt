/*
 * Runs the checkout screen for transit products. It lists the basket in a recycler view, shows the
 * total price, and takes the user through payment, optional ticket activation and the final
 * navigation. The view model publishes LiveData for products, prices, errors and purchase steps,
 * and the fragment observes them to update views, open dialogs or call back into the view model.
 * Activity launches go through NotificationCenter message codes. onNotification then starts the
 * matching registered launcher, and the launcher's result returns to onCardResult or
 * onFinalizationResult. The payment delegate is built whenever the payment-provider LiveData
 * emits, and the purchase button's listener then starts basket distribution.
 */
package group.flowbird.transit.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import lordeno.response.model.Finalization
import lordeno.response.model.Product
import lordeno.response.model.TypeProductParameter
import lordeno.response.model.datablock.BoughtProduct
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.databinding.TransitCheckoutBinding
import group.flowbird.mpp.fragments.base_recycler.AbstractRecyclerViewFragment
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.RecyclerItemDecoration
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.transit.customview.ContainerParametersStyle
import group.flowbird.transit.customview.ContainerTitleParameterView
import group.flowbird.transit.customview.CustomDivider
import group.flowbird.transit.customview.SwipeView
import group.flowbird.transit.customview.TextDrawable
import group.flowbird.transit.delegate.CreditCardViewUiBehavior
import group.flowbird.transit.delegate.FlowbirdPurchaseViewBehavior
import group.flowbird.transit.delegate.PurchaseViewBehavior
import group.flowbird.transit.delegate.PurchaseViewDelegate
import group.flowbird.transit.delegate.ThirdPartyPurchaseViewBehavior
import group.flowbird.transit.error.DistributeErrorType
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.error.ValidateErrorType
import group.flowbird.transit.fragment.adapter.ProductWrapper
import group.flowbird.transit.fragment.dialog.BottomSheetActivationDialog
import group.flowbird.transit.fragment.dialog.ConfirmTicketActivation
import group.flowbird.transit.fragment.dialog.ConfirmationDialog
import group.flowbird.transit.fragment.dialog.TransactionConfirmationDialog
import group.flowbird.transit.fragment.services.ThirdPartyCreditCardActivity
import group.flowbird.transit.model.payment.FlowbirdPaymentProviderState
import group.flowbird.transit.model.payment.PaymentProviderState
import group.flowbird.transit.model.payment.ThirdPartyPaymentProviderState
import group.flowbird.transit.utils.excludeParametersByType
import group.flowbird.transit.utils.getEditableParameters
import group.flowbird.transit.utils.hasEditableField
import group.flowbird.transit.utils.validatePrice
import group.flowbird.transit.utils.view.setVisibleView
import group.flowbird.transit.viewmodel.TransitTicketBuyPassCartViewModel
import java.util.Currency
import java.util.Locale

/**
 * Recycler fragment whose items are ProductWrapper rows bound by the inner TicketToBuy holder. It
 * keeps the basket badge icon and the payment delegate as its own state, and all other screen
 * state comes from the fragment-scoped view model.
 */
class TransitTicketBuyPassCartFragment(
    override val trackScreenNameResId: Int? = null) : AbstractRecyclerViewFragment<ProductWrapper>() {

    /**
     * Assigned in onAttach only when the drawable resolves; updateBasketBadge checks isInitialized
     * before using it, so a missing drawable just leaves the badge unchanged.
     */
    private lateinit var basketIcon: Drawable
    /**
     * Assigned only in setupPaymentBehavior, so a payment-provider state must have been emitted
     * before onCardResult reads it; a lateinit read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var delegator: PurchaseViewDelegate


    /**
     * Fragment-scoped view model created lazily on first access, so the inner TicketToBuy holders
     * share this same instance.
     */
    private val viewModel by viewModels<TransitTicketBuyPassCartViewModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // getDrawable can return null, in which case basketIcon stays uninitialized and the badge
        // is never drawn.
        AppCompatResources.getDrawable(context, R.drawable.transit_ic_basket)?.let {
            basketIcon = it
        }
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        return TransitCheckoutBinding.inflate(inflater, container, false)
    }

    /**
     * Launchers must be registered before the fragment reaches STARTED; declaring them as property
     * initializers satisfies that. Card picker or creation results arrive in onCardResult.
     */
    private val cardLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onCardResult(result) }

    /**
     * Receives the result of the finalization activity that onFinalizationReady requests through
     * message 221.
     */
    private val finalizationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onFinalizationResult(result) }

    /**
     * Routes NotificationCenter messages: 78 and 221 carry an Intent to launch, 204 carries basket
     * text for the view model, and 205 carries a count that is rebuilt from its string form. For
     * example, onBasketEmptied posting 205 with 3 arrives here as "3" and becomes the badge number
     * 3. The Intent casts throw ClassCastException if the payload is not an Intent.
     */
    override fun onNotification(msg: Int, data: Any?) {
        super.onNotification(msg, data)
        if (msg == 78) {
            cardLauncher.launch(data as Intent)
        } else if (msg == 221) {
            finalizationLauncher.launch(data as Intent)
        } else if (msg == 204) {
            viewModel.setListProduct(data.toString())
        } else if (msg == 205) {
            // The badge lives on the menu of the toolbar included in the checkout layout, not on
            // the activity's own menu.
            val toolbar = getCheckoutBinding().toolbar
            val menu: Menu = toolbar.root.menu
            updateBasketBadge(menu, data.toString().toInt())
        }
    }

    /**
     * Every row uses the same layout, which matches the constant view type returned below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketToBuy {
        return TicketToBuy(
            LayoutInflater.from(parent.context).inflate(R.layout.transit_item_ticket_buy, parent, false)
        )
    }

    /**
     * No decoration, one view type (-1) and no adapter-level click action; row interactions are
     * wired inside TicketToBuy instead.
     */
    override fun getItemDecoration(context: Context): RecyclerItemDecoration? = null
    override fun getItemViewType(position: Int): Int = -1
    override fun getOnClickAction(): ((Int) -> Unit)? = null

    override fun getRecyclerBGColor(): Int = uiParams.getWhite100()

    /**
     * Order matters: the toolbar and static texts are set up, then the observers are registered,
     * then the "basket" argument (null if absent) is loaded, so the product and price updates it
     * triggers already have subscribers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        (activity as? NoTitleActivity)?.let {
            it.setDefaultToolbar(getCheckoutBinding().toolbar.root)
        }
        initUI()
        setupObservers()
        viewModel.setListProduct(arguments?.getString("basket"))
        // Every emission rebuilds the payment delegate, so a changed provider replaces the earlier
        // behaviour.
        viewModel.getPaymentProviderLiveData().observe(viewLifecycleOwner) { paymentProviderState ->
            setupPaymentBehavior(paymentProviderState)
        }
        // When payment needs no card, the purchase button is rewired to distribute the basket with
        // a null card uid, replacing any listener the delegate set up.
        viewModel.getPaymentWithoutCardLiveData().observe(viewLifecycleOwner) {
            getCheckoutBinding().include.btnPurchase.buttonLayout.setOnClickListener {
                displayProgressDialog()
                viewModel.distributeBasket(null)
            }
        }
    }


    /**
     * Safe only because initViewBinding always inflates TransitCheckoutBinding; any other binding
     * type would make this cast throw.
     */
    private fun getCheckoutBinding() = binding as TransitCheckoutBinding


    /**
     * Does not navigate directly: the view model signals through
     * getGoToAllBoughtProductsScreenData, which reaches onCartFinished.
     */
    private fun continueAfterPurchase(){
        viewModel.goToAllBoughtProductsScreen()
    }

    /**
     * Basket-only observers (item count, remove buttons, cart mode) are registered only when the
     * branding enables the transit basket, so without it those LiveData never affect this screen.
     */
    private fun setupObservers() {
        observeGetError()
        observeProducts()
        observePrices()
        observeDistributeBasket()
        observeMaasActivation()
        observeDistributeError()
        observeFinalizationNeeded()
        if (uiParams.isTransitBasketEnabled()) {
            observeBasket()
        }
        observeShowActivation()
        observeProfileValidation()
        observeGoToBoughtScreen()
    }

    private fun initUI() {
        with(getCheckoutBinding()) {
            ticketStep.text = getTranslatedString(R.string.transit_purchase_step)
            totalPriceTitle.apply {
                text = getTranslatedString(R.string.mva_label_basket_total)
                applyTextColor(uiParams.getPrimary100())
            }
            ticketTotalPrice.apply {
                applyTextColor(uiParams.getPrimary100())
            }
            include.btnPurchase.buttonLayout.apply {
                applyColorOnButton(uiParams.getSuccess100())
            }
        }
    }

    private fun observeGoToBoughtScreen() {
        viewModel.getGoToAllBoughtProductsScreenData().observe(viewLifecycleOwner) {
            onCartFinished(it)
        }
    }

    /**
     * Posts message 202 with the count, then pops every back-stack entry, because a null name with
     * POP_BACK_STACK_INCLUSIVE clears the whole stack.
     */
    private fun onCartFinished(count: Int?) {
        NotificationCenter.notify(202, count)
        activity?.supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun observeProfileValidation() {
        viewModel.observeShowProfileValidationMessage().observe(viewLifecycleOwner) {
            onProfileValidation(it)
        }
    }

    /**
     * When a popup is required, the activation check runs only after the user presses its confirm
     * button; otherwise it runs at once.
     */
    private fun onProfileValidation(showPopup: Boolean) {
        when (showPopup) {
            true -> showConfirmPopup(R.string.transit_dialog_activation_email_message) { confirmed ->
                confirmActivationIfNeeded()
            }

            false -> confirmActivationIfNeeded()
        }
    }

    /**
     * Confirming activates the products with the duration chosen in the bottom sheet, and
     * declining skips activation and goes straight to the bought-products flow.
     */
    private fun showActivationConfirmation(boughtProducts: List<BoughtProduct>, duration: Int){
        ConfirmTicketActivation.open(context as AbstractActivity,
            uiParams) { confirmed ->
            if (confirmed) {
                onTicketActivationConfirmed(boughtProducts, duration)
            } else {
                continueAfterPurchase()
            }
        }
    }

    /**
     * Returns silently without an activity. The list must not be empty, because first() throws on
     * an empty list; the title comes from the first product's data-block label and the dialog
     * receives the number of products.
     */
    private fun showActivationDialog(boughtProducts: List<BoughtProduct>) {
        val supportFragmentManager: FragmentManager = activity?.supportFragmentManager ?: return
        val screenTitle = boughtProducts.first().dataBlock?.dataBlockContent?.label
        BottomSheetActivationDialog(
            context as AbstractActivity,
            uiParams,
            screenTitle,
            boughtProducts.size,
            btnConfirm = { duration -> showActivationConfirmation(boughtProducts, duration)},
            exitWithoutAnyConfirmation = { continueAfterPurchase() }
        )
            .show(
                supportFragmentManager,
                BottomSheetActivationDialog::class.java.canonicalName
            )
    }

    /**
     * The branding flag decides whether the view model is asked to offer activation, which later
     * emits the products to onProductsReceived, or whether the flow moves straight on.
     */
    private fun confirmActivationIfNeeded() {
        if(uiParams.isTransitActivateTicketAfterBuying()){
            viewModel.showConfirmationToActivate()
        }else{
            continueAfterPurchase()
        }
    }

    private fun observeShowActivation() {
        viewModel.observeShowConfirmationToActivate().observe(viewLifecycleOwner) { products ->
            onProductsReceived(products)
        }
        viewModel.observeFinishActivationTicket().observe(viewLifecycleOwner) {
            onActivationFinished(it)
        }
    }

    /**
     * The progress shown in onTicketActivationConfirmed is hidden here. A result of 0 counts as
     * success; null or any other value shows the validation error first. In either case the flow
     * continues to the bought-products screen.
     */
    private fun onActivationFinished(result: Int?) {
        hideProgressDialog()
        if (result == null || result != 0) {
            showError(transitErrorGenerator.getError(ValidateErrorType()))
            continueAfterPurchase()
        } else {
            continueAfterPurchase()
        }
    }

    /**
     * A null product means the whole basket: for example, the "delete all" button passes nothing,
     * so the all-tickets message is shown and removeAllBasket runs, while a row's delete icon
     * passes its product and only that product is removed.
     */
    private fun showRemoveProductDialog(product: Product? = null) {
        context?.let { context ->
            val popup = Popup(context, uiParams).apply {
                setMessage(
                    getTranslatedString(
                        product?.let {
                            R.string.transit_dialog_delete_message
                        } ?: R.string.transit_dialog_delete_all_ticket_message
                    )
                )
                setPositiveButton(getTranslatedString(R.string.pp_page_ecommerce_ticket_delete_negativebutton_text)) { dialog, _ ->
                    dialog?.dismiss()
                    product?.let {
                        viewModel.removeProductFromBasket(it)
                    } ?: viewModel.removeAllBasket()
                }
                setNegativeButton(2131953252)
            }
            displayDialog(popup)
        }
    }

    /**
     * Only a positive button is added, and the callback always receives true from it.
     * Touch-outside cancel is disabled after the popup is displayed.
     */
    private fun showConfirmPopup(message : Int, callback: (Boolean) -> Unit ){
        context?.let {
            val popup = Popup(it, uiParams)
            popup.setMessage(popup.getTranslatedString(message))
            popup.setPositiveButton(popup.getTranslatedString(R.string.pp_common_button_confirm)) { dialog, _ ->
                dialog?.dismiss()
                callback(true)
            }
            displayDialog(popup)
            popup.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The price label prefers the formatted total and falls back to the single product's validated
     * price; if neither LiveData holds a value, no dialog is shown. The total-price row is
     * appended to the list the view model exposes, and OK hands control back to the view model's
     * next step.
     */
    private fun showTransactionSuccess() {
        val supportFragmentManager: FragmentManager = activity?.supportFragmentManager ?: return
        (viewModel.getTotalPrice().value?.let { formatPrice(context, it) }
            ?: viewModel.getPriceOneProduct().value?.let { it.formattedPrice.validatePrice(context, it.price, it.currency) })
            ?.let { priceLabel ->
                val params = viewModel.parametersForTransactionSuccessDisplay.also {
                    it.add(
                        Triple(R.drawable.transit_ic_purchase_success,
                            getTranslatedString(R.string.pp_page_ecommerce_ticket_label_ticket_total_price),
                            priceLabel)
                    )
                }
                TransactionConfirmationDialog(
                    this,
                    params,
                    okCallback = {
                        viewModel.nextStepAfterTransaction()
                    }
                ).show(supportFragmentManager, ConfirmationDialog::class.java.name) }
    }

    /**
     * When the count drops to 0 (for example after the last ticket is removed), message 202 is
     * posted with 1 and the whole back stack is popped, closing the empty checkout.
     */
    private fun onBasketEmptied(count :Int?) {
        // refresh the basket badge count
        NotificationCenter.notify(205, count)
        if (count == 0) {
            NotificationCenter.notify(202, 1)
            val supportFragmentManager: FragmentManager = activity?.supportFragmentManager ?: return
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Cart mode switches the header and remove controls to basket mode whenever getObserveCart
     * emits.
     */
    private fun observeBasket() {
        observeCartTickets()
        observeTicketsForRemove()
        viewModel.getObserveCart().observe(viewLifecycleOwner) { observed ->
            setupRemoveAllButtons(observed)
        }
    }

    /**
     * Each emission of the MaaS activation LiveData asks the view model to set the customer flag
     * to true using the stored credentials.
     */
    private fun onMaasFlagUpdate(observed: Boolean) {
        viewModel.updateMaasCustomerFlag(
            true,
            credentialsKeeper
        )
    }

    private fun observeCartTickets() {
        viewModel.getTicketsInCart().observe(viewLifecycleOwner) { count ->
            onBasketEmptied(count)
        }
    }

    /**
     * Puts the header into basket mode and shows "delete all". The cancel button asks the adapter
     * to rebind every row and then swaps itself back for the delete-all button.
     */
    private fun setupRemoveAllButtons(visible: Boolean) {
        with(getCheckoutBinding()) {
            ticketStep.text = getTranslatedString(R.string.pp_common_navbar_title_basket)
            removeAllTicket.apply {
                visibility = View.VISIBLE
                text = getTranslatedString(R.string.pp_common_button_delete_all_text)
                applyTextColor(uiParams.getWarning100())
                setOnClickListener { showRemoveProductDialog() }
            }
            btnCancel.apply {
                text = getTranslatedString(R.string.pp_common_button_cancel)
                applyTextColor(uiParams.getPrimary100())
                setOnClickListener {
                    adapter.notifyItemRangeChanged(0, adapter.itemCount)
                    removeAllTicket.setVisibleView(true)
                    btnCancel.setVisibleView(false)
                }
            }
        }

    }

    private fun observeGetError() {
        viewModel.getError.observe(viewLifecycleOwner) { type ->
            onGetError(type)
        }
    }

    /**
     * Maps the error type to a translated message through the shared generator; showError also
     * hides any progress dialog still visible.
     */
    private fun onGetError(type: ErrorType) {
        showError(transitErrorGenerator.getError(type))
    }

    private fun observeProducts() {
        viewModel.getProducts().observe(viewLifecycleOwner) { productList ->
            setProductItems(productList)
        }
    }

    /**
     * Wraps each Product so the adapter's ProductWrapper type is satisfied, and replaces the whole
     * list on every emission.
     */
    private fun setProductItems(products: List<Product>) {
        adapter.setItems(products.map { ProductWrapper(it) })
    }

    /**
     * Any emission means distribution finished, so the progress started by the purchase button is
     * hidden before the success dialog opens.
     */
    private fun observeDistributeBasket() {
        viewModel.getDistributeBasket().observe(viewLifecycleOwner) {
            hideProgressDialog()
            showTransactionSuccess()
        }
    }

    /**
     * The progress shown here stays until onActivationFinished receives the view model's result.
     */
    private fun onTicketActivationConfirmed(
        boughtProducts: List<BoughtProduct>,
        duration: Int
    ) {
        displayProgressDialog()
        viewModel.activateProducts(boughtProducts, duration)
    }

    /**
     * Results other than RESULT_OK are ignored, as are results when no customer login is known;
     * otherwise the delegate gets the returned data together with the account's payment methods.
     */
    private fun onCardResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            Log.e("TRANSIT", "!!!!!!!!!result " + result.data)
            flowbirdRepository.accountRepository.currentCustomer?.login?.let { login ->
                delegator.onCardCreateOrPickActivityResult(
                    result.data,
                    login,
                    flowbirdRepository.accountRepository.paymentMethods
                )
            }
        }
    }

    /**
     * Only RESULT_OK is handled. The extra "is_success_update_credit_card" defaults to false, so a
     * missing extra or null data shows the distribution error instead of marking the finalization
     * as distributed.
     */
    private fun onFinalizationResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            Log.e("TRANSIT", "!!!!!!!!!result " + result.data)
            if (result.data
                    ?.getBooleanExtra("is_success_update_credit_card",
                        false
                    ) == true
            ) {
                viewModel.finalizationIsDistributed()
            } else {
                showError(transitErrorGenerator.getError(DistributeErrorType()))
            }
        }
    }

    private fun onProductsReceived(boughtProducts: List<BoughtProduct>) {
        showActivationDialog(boughtProducts)
    }

    /**
     * Builds the third-party card intent from the finalization URLs and redirection data, then
     * posts it as message 221. onNotification launches it with finalizationLauncher, and its
     * result returns to onFinalizationResult. Without an attached activity, nothing is posted.
     */
    private fun onFinalizationReady(finalization: Finalization) {
        hideProgressDialog()
        activity?.let { activity ->
            NotificationCenter
                .notify(
                    221,
                    ThirdPartyCreditCardActivity.getIntent(activity,
                        finalization.url,
                        finalization.matchUrl,
                        finalization.data?.redirectionData,
                        finalization.data?.redirectionVersion
                    )
                )
        }
    }

    /**
     * A count of 0 shows the plain basket icon. Any other count layers a TextDrawable with the
     * number over the icon, so a count of 3 draws "3" on top of the basket.
     */
    private fun updateBasketBadge(menu: Menu, count: Int) {
        // the icon is only set once the fragment is attached and the drawable is found
        if (this::basketIcon.isInitialized) {
            if (count == 0) {
                menu.findItem(R.id.action_basket)?.setIcon(basketIcon)
            } else {
                menu.findItem(R.id.action_basket)?.apply {
                    icon = LayerDrawable(
                        arrayOf<Drawable>(
                            basketIcon,
                            TextDrawable(
                                count.toString()
                            )
                        )
                    )
                }
            }
            Log.e("TRANSIT", "basket count cart: " + count)
        }
    }

    /**
     * With 0 tickets marked for removal, "delete all" is visible and cancel is hidden; for
     * example, 2 marked tickets hide "delete all" and show cancel instead.
     */
    private fun updateRemoveButtons(ticketsInCart: Int?) {
        with(getCheckoutBinding()) {
            if (ticketsInCart == 0) {
                btnCancel.setVisibleView(false)
                removeAllTicket.setVisibleView(true)
            } else {
                removeAllTicket.setVisibleView(false)
                btnCancel.setVisibleView(true)
            }
        }
    }

    /**
     * Picks the purchase behaviour for the provider. Third-party states use the operator and
     * adapter ids and get their dependencies injected when the root component exists. Flowbird
     * states pass their payment system, and any other state gets an empty payment-system string.
     * The delegate's final lambda starts distribution with the chosen card's uid, or null. The
     * card view is then refreshed.
     */
    private fun setupPaymentBehavior(paymentProviderState: PaymentProviderState) {
        val purchaseViewBehavior: PurchaseViewBehavior
        if (paymentProviderState is ThirdPartyPaymentProviderState) {
            val thirdPartyBehavior = ThirdPartyPurchaseViewBehavior(
                paymentProviderState.operatorId, paymentProviderState.thirdPartAdapterId
            )
            purchaseViewBehavior = thirdPartyBehavior
            ApplicationParkeon.rootComponent?.inject(thirdPartyBehavior)
        } else {
            val currentCustomer = flowbirdRepository.accountRepository.currentCustomer
            val flowbirdPurchaseBehavior = if (paymentProviderState is FlowbirdPaymentProviderState) {
                FlowbirdPurchaseViewBehavior(
                    this,
                    paymentProviderState.paymentSystem,
                    uiParams,
                    currentCustomer?.login
                )
            } else {
                FlowbirdPurchaseViewBehavior(
                    this, "", uiParams, currentCustomer?.login
                )
            }
            purchaseViewBehavior = flowbirdPurchaseBehavior
        }
        delegator = PurchaseViewDelegate(
            this,
            purchaseViewBehavior,
            CreditCardViewUiBehavior(),
            lifecycle
        ) {
            displayProgressDialog()
            viewModel.distributeBasket(it?.uid)
        }

        delegator.fetchAndUpdateCreditCardView()
    }

    /**
     * Both prices write the same total label, so whichever LiveData emitted last decides the
     * displayed price.
     */
    private fun observePrices() {
        viewModel.getTotalPrice().observe(viewLifecycleOwner) {
            updateTotalPrice(it)
        }
        viewModel.getPriceOneProduct().observe(viewLifecycleOwner) {
            updatePriceOne(it)
        }

    }

    private fun observeTicketsForRemove() {
        viewModel.getTicketsForRemove().observe(viewLifecycleOwner) {
            updateRemoveButtons(it)
        }
    }

    private fun observeMaasActivation() {
        viewModel.getMaasActivationIsDone().observe(viewLifecycleOwner) {
            onMaasFlagUpdate(it)
        }
    }

    /**
     * Distribution errors arrive as ready text, unlike getError, which supplies an ErrorType to
     * translate.
     */
    private fun observeDistributeError() {
        viewModel.getDistributeError().observe(viewLifecycleOwner) {
            onErrorMessage(it)
        }
    }

    private fun onErrorMessage(errorMessage: String) {
        showError(errorMessage)
    }

    private fun showError(error: String) {
        hideProgressDialog()
        showTransitError(error)
    }

    /**
     * A finalization means the payment needs an extra web step before distribution completes; see
     * onFinalizationReady.
     */
    private fun observeFinalizationNeeded() {
        viewModel.getFinalizationIsNeeded().observe(viewLifecycleOwner) { finalization ->
            onFinalizationReady(finalization)
        }
    }

    private fun updateTotalPrice(price: Int){
        getCheckoutBinding().ticketTotalPrice.text = formatPrice(context, price)
    }

    private fun updatePriceOne(product: Product){
        with(getCheckoutBinding()) {
            ticketTotalPrice.text = product.formattedPrice.validatePrice(
                context,
                product.price,
                product.currency
            )
        }
    }

    /**
     * Returns null when the fragment has no context. Otherwise the amount is formatted with the
     * currency that Currency.getInstance reports for Locale.FRANCE, whatever the product's own
     * currency.
     */
    private fun formatPrice(context: Context?, price: Int): String? {
        return context?.let {
            ParkeonUtils.getFormattedOrFreeAmount(
                it,
                price,
                Currency.getInstance(Locale.FRANCE)
            )
        }
    }

    /**
     * Inner holder, so it reads the fragment's adapter, view model and uiParams directly. Each row
     * switches between a collapsed layout and an expanded layout that shows editable parameters.
     */
    inner class TicketToBuy(view: View) : ViewHolder(view) {

        private val ticketImage: ImageView = view.findViewById(R.id.ticketImage)
        private val ticketLabel: MTextView = view.findViewById(R.id.ticketLabel)
        private val ticketDescription: MTextView = view.findViewById(R.id.ticketDescription)
        private val ticketContainer: LinearLayout = view.findViewById(R.id.ticket_container)
        private val ticketCard: ConstraintLayout = view.findViewById(R.id.ticket_card)
        private val collapsedLayout: ConstraintLayout = view.findViewById(R.id.ticket_small)
        private val ticketPrice: MTextView = view.findViewById(R.id.ticket_price)
        private val editIcon: AppCompatImageView = view.findViewById(R.id.edit_icon)
        private val expandedLayout: ConstraintLayout = view.findViewById(R.id.ticket_expanded)
        private val parametersView: ContainerTitleParameterView = view.findViewById(R.id.parameters)
        private val priceExpanded: MTextView = view.findViewById(R.id.ticket_price_expanded)
        private val priceTitle: MTextView = view.findViewById(R.id.ticket_price_title)
        private val editButton: MTextView = view.findViewById(R.id.edit_btn)
        private val deleteIcon: ImageView = itemView.findViewById(R.id.deleteIcon)
        private val swipeView: SwipeView = itemView.findViewById(R.id.swipe_view)

        /**
         * Colors are applied once per holder, not per bind. Tapping the card collapses it, and
         * swiping and the delete icon are active only when the view model reports a basket in the
         * database.
         */
        init {
            with(uiParams) {
                ticketLabel.applyTextColor(getBlack100())
                ticketPrice.applyTextColor(getPrimary100())
                priceTitle.applyTextColor(getPrimary100())
                priceExpanded.applyTextColor(getPrimary100())
                ticketCard.setOnClickListener { collapseCard() }
                ticketContainer.setBackgroundColor(this.getSecondary100())
            }
            priceTitle.text = getTranslatedString(R.string.pp_page_ecommerce_ticket_label_ticket_total_price)
            val deviceHasBasket = viewModel.dbBasketIsHere()
            swipeView.enableSwiping(deviceHasBasket)
            if (deviceHasBasket) {
                deleteIcon.setOnClickListener { onDeleteClick() }
                swipeView.setOnSwipeViewListener {
                }

            }
        }

        private fun collapseCard() {
            collapsedLayout.visibility = View.VISIBLE
            expandedLayout.visibility = View.GONE
            ticketLabel.applyTextColor(uiParams.getBlack100())
            ticketDescription.setVisibleView(false)
        }

        /**
         * The edit button opens TransitModifyFragment with "modify" set to true, the row's product
         * JSON and, only when the cart LiveData has a value, "cart_fast". bindingAdapterPosition
         * is read at click time, so it follows rows that have moved, and the card collapses
         * afterwards.
         */
        private fun showEditButton() {
            editButton.apply {
                setVisibleView(true)
                text = getTranslatedString(R.string.transit_cart_modify)
                applyTextColor(uiParams.getPrimary100())
                setOnClickListener {
                    screenManager?.goToFragment(
                        TransitModifyFragment::class.java.canonicalName, Bundle().apply {
                            (viewModel.getObserveCart().value)?.let {
                                putBoolean("cart_fast", it)
                            }
                            putBoolean("modify", true)
                            putString("product",
                                adapter.getItemByIndex(bindingAdapterPosition)?.product?.jsonDataAsString
                            )
                        })
                    collapseCard()
                }
            }
        }


        /**
         * Tapping the pencil icon expands the row using the product at its current position.
         */
        private fun showEditIcon() {
            editIcon.apply {
                visibility = View.VISIBLE
                setOnClickListener { onExpandClick() }
            }
        }

        private fun onDeleteClick() {
            val product = adapter.getItemByIndex(bindingAdapterPosition)?.product
            showRemoveProductDialog(product)
        }

        private fun onExpandClick() {
            adapter.getItemByIndex(bindingAdapterPosition)?.product?.let {
                expandCard(it)
            }
        }

        /**
         * Swaps the collapsed layout for the expanded one, shows the description, then fills in
         * the parameters and the price.
         */
        private fun expandCard(ticket: Product) {
            collapsedLayout.visibility = View.GONE
            expandedLayout.visibility = View.VISIBLE
            ticketLabel.applyTextColor(uiParams.getBlack100())
            ticketDescription.apply {
                setVisibleView(true)
                applyTextColor(uiParams.getBlack100())
            }
            setParameters(ticket)
            setPriceText(priceExpanded, ticket)
        }

        /**
         * Only editable parameters are shown, with BINARY ones removed. When the product has no
         * parameter list, the style and the view are left as they were.
         */
        private fun setParameters(ticket: Product) {
            val alphaDivider = listOf(TypeProductParameter.BINARY)
            ticket.parametersListPair
                ?.let { getEditableParameters(it) }
                ?.let { excludeParametersByType(it, alphaDivider) }
                ?.let { parameters ->
                    parametersView.setFullStyle(
                        ContainerParametersStyle(
                            dividerStyle = CustomDivider.DividerStyle.ALIGN_CENTER,
                            borderDividerStyle = ContainerTitleParameterView.BorderDividerStyle.DIVIDER_WITH_BOTTOM_BORDER
                        )
                    )
                    parametersView.setListPair(parameters)
                }
        }

        /**
         * Uses validatePrice on the formatted price rather than formatPrice, so each row follows
         * the product's own price and currency.
         */
        private fun setPriceText(textView: MTextView, item: Product) {
            textView.text =
                item.formattedPrice.validatePrice(context, item.price, item.currency)
        }

        /**
         * Returns without binding when the adapter has no item at the position. The edit icon and
         * edit button appear only for products with an editable field, and the image is loaded
         * with Glide only when imageBig is non-null.
         */
        override fun updateUI(position: Int) {
            with(adapter.getItemByIndex(position)?.product ?: return) {
                if (hasEditableField()) {
                    showEditIcon()
                    showEditButton()
                } else {
                    editIcon.visibility = View.GONE
                    editButton.setVisibleView(false)
                }
                imageBig?.let { url -> Glide.with(ticketImage.context).load(url).into(ticketImage) }
                ticketLabel.text = label
                ticketDescription.text = descriptionSmall
                setPriceText(ticketPrice, this)
            }
        }
    }
}
