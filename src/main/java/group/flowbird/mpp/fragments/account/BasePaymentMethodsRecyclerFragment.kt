/*
 * Shows the signed-in customer's payment methods in a recycler list and handles adding, editing,
 * deleting and setting a default. onViewCreated reads the interaction mode, add-flow data and an
 * optional list of payment method interfaces from the arguments. It then either shows the methods
 * cached in the account repository or reloads them through requestPaymentMethods. Rows are built
 * by filterAvailableMethods and displayPaymentMethods and handed to the adapter, where
 * getItemViewType picks one of four view holders. Add and edit screens report back through two
 * activity result launchers, and NotificationCenter ids arriving in onNotification trigger
 * reloads, edit screens or card registration.
 */
package group.flowbird.mpp.fragments.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AddPostPaymentMethodActivity
import group.flowbird.mpp.activities.AddingWithPaymentData
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.activities.EPurseActivity
import group.flowbird.mpp.databinding.PaymentMethodsListFragmentBinding
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.fragments.PaymentTypeListFragment
import group.flowbird.mpp.fragments.account.billing.BillingAccountDetailsFragment
import group.flowbird.mpp.fragments.account.billing.DeliveryMethod
import group.flowbird.mpp.fragments.base_recycler.AbstractRecyclerViewFragment
import group.flowbird.mpp.fragments.payment.BasePaymentTypeListFragment
import group.flowbird.mpp.model.card.PaymentViewData
import group.flowbird.mpp.model.customer.PaymentAccountType
import group.flowbird.mpp.model.customer.PaymentMethodStatus
import group.flowbird.mpp.model.epurse.PatchReqModel
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.models.PaymentTypeSelectionData
import group.flowbird.mpp.model.order.json.PaymentMethodInterface
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.RecyclerItemDecoration
import group.flowbird.mpp.utils.formatExpiryDate
import group.flowbird.mpp.utils.getDateFromString
import group.flowbird.mpp.utils.getMediumDate
import group.flowbird.mpp.utils.getParcelableNotNull
import group.flowbird.mpp.utils.isNotNullOrEmpty
import group.flowbird.mpp.utils.utcToOffset
import group.flowbird.mpp.views.IosStyleSnackBar
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnFloatingActionButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView
import java.time.ZoneId
import java.util.ArrayList
import java.util.Currency
import kotlinx.coroutines.launch

/**
 * List screen for payment methods whose items are PaymentViewData rows, either a method model or a
 * header text; concrete subclasses inherit all list, add, edit and delete behaviour from here.
 */
abstract class BasePaymentMethodsRecyclerFragment : AbstractRecyclerViewFragment<PaymentViewData>() {

    companion object {
        /**
         * Intent extra key under which an add screen's result carries the added PaymentMethodType;
         * onAddPaymentResult reads it to choose the confirmation text.
         */
        const val KEY_PAYMENT_METHOD_TYPE = "PaymentMethodType"
    }

    override val trackScreenNameResId: Int = R.string.GA_PaymentMethodsScreenName

    /**
     * Label shown when the list has nothing to show; its text is chosen once in onViewCreated and
     * its visibility is updated after each display.
     */
    private var emptyView: TextView? = null

    private var addingData: AddingWithPaymentData? = null
    /**
     * When non-null, this list restricts which loaded methods are shown (filterAvailableMethods)
     * and decides the count used for the add button (countPaymentMethods); null means no
     * restriction.
     */
    private var paymentMethodInterfaces: ArrayList<PaymentMethodInterface>? = null
    /**
     * Set only in onViewCreated from the arguments, so the fragment must be created with arguments
     * holding the mode, or the first read throws UninitializedPropertyAccessException.
     */
    private lateinit var interactionMode: PaymentMethodInteractionMode
    /**
     * Holds the data returned by an add screen outside ADD_N_EDIT mode; onSuccessResponse hands it
     * to the activity as its result after the next successful reload.
     */
    private var resultIntent: Intent? = null
    /**
     * True when there is at least one payment option to add; it decides whether the add button may
     * show and which empty message is used.
     */
    private var hasPaymentOptions: Boolean = false

    /**
     * Launchers are registered as property initialisers because the Activity Result API needs
     * registration before the fragment is created; both add flows, credit card and post-payment,
     * report through this one.
     */
    private val creditCardLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onAddPaymentResult(result)
    }

    /**
     * Results from the edit screens (card edit and e-purse), which may also report a deletion.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onDeletePaymentResult(result)
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) = PaymentMethodsListFragmentBinding.inflate(inflater, container, false)
    /**
     * The base class exposes a generic binding; this cast is valid because initViewBinding always
     * inflates PaymentMethodsListFragmentBinding.
     */
    private val paymentMethodsBinding get() = binding as PaymentMethodsListFragmentBinding

    override fun onResume() {
        super.onResume()
        // Screen tracking runs only when the adapter already has rows, so a first visit before
        // loading sends nothing.
        trackScreenView()
    }

    override fun onPause() {
        super.onPause()

        // Dialogs and the progress indicator are dropped when the fragment leaves the foreground
        // so none stays attached to a paused screen.
        dismissAlertDialog()
        hideProgressDialog()
    }

    override fun getFloatingButton(): FloatingActionButton? = paymentMethodsBinding.floatingButton

    override fun getOnClickAction(): ((Int) -> Unit)? = null

    override val headerStringResId: Int? = R.string.payment_method_fragment_title

    override fun getRecyclerBGColor(): Int? = null

    override fun getItemDecoration(context: Context): RecyclerItemDecoration? = null

    /**
     * Adds the transit add-flow extras only when the argument flag is true; the mere presence of
     * the key is not enough here, unlike in hasPaymentOptions.
     */
    private fun putTransitExtras(intent: Intent): Intent {
        if (arguments?.getBoolean("additional_transit_data", false) == true) {
            this.addingData?.paymentSystemName?.let { systemName ->
                intent.putExtra("paymentSystemName", systemName)
            }
            // Written whenever the transit flag is set, so the registration screen gets ADDING
            // even when the interaction mode would have chosen GET_UNSAVED_PAYMENT_METHOD.
            intent.putExtra("card_action", CreditCardAction.ADDING)
        }

        return intent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three values come only from the arguments; without arguments interactionMode stays
        // unset.
        arguments?.let {
            this.interactionMode = requireArguments().getParcelableNotNull("com.parkeon-mpp.androidapp.mode_edit")
            this.addingData = it.getParcelable("adding_with_payment_data_bundle")
            this.paymentMethodInterfaces = it.getParcelableArrayList("payment methods")
        }

        getSwipeRefresh()?.setOnRefreshListener(::dispatchRefresh)

        // Example: with interfaces whose statuses and types match none of the counted cases, the
        // count is 0, and the add options then depend on the transit key or post-payment mode.
        val hasPaymentTypes = countPaymentMethods() > 0
        this.hasPaymentOptions = hasPaymentTypes
                || (this.arguments?.containsKey("additional_transit_data") == true)
                || isPostPaymentMode()

        (activity as AbstractActivity?)?.let { _activity ->
            _activity.setDefaultToolbar(paymentMethodsBinding.toolbar.root, true)

            getFloatingButton()?.apply {
                setImageResource(R.drawable.ic_add_white)
                applyColorOnFloatingActionButton(uiParams.primary100, uiParams.primaryButton100)
                setOnClickListener(::dispatchSubmitClick)
                // The add button shows only for PERSONAL or BUSINESS customers who have some
                // payment option; any other category, or no current customer, hides it.
                if (hasPaymentOptions && setOf(CustomerCategory.PERSONAL, CustomerCategory.BUSINESS).contains(flowbirdRepository.accountRepository.currentCustomer?.customerCategory)) {
                    show()
                } else {
                    hide()
                }
            }
        }

        this.emptyView = view.findViewById(R.id.empty_text)
        // With options, the empty text depends on post-payment versus pre-payment mode; without
        // any option a separate message is shown.
        this.emptyView?.text = when {
            this.hasPaymentOptions -> getTranslatedString(if (isPostPaymentMode()) R.string.PostPaymentMethodsEmptyMessage else R.string.PrePaymentMethodsEmptyMessage)
            else -> getTranslatedString(R.string.NoContactlessPaymentMethodsEmptyMessage)
        }

        val paymentMethodsList = flowbirdRepository.accountRepository.paymentMethods
        // A fresh start always reloads; after recreation the cached list is reused unless it is
        // null or empty, since the null-safe check is true for both.
        if (savedInstanceState == null || (paymentMethodsList?.isEmpty() != false)) {
            requestPaymentMethods()
        } else {
            displayPaymentMethods(paymentMethodsList)
        }
    }

    /**
     * Reacts to NotificationCenter ids; the screen must still be attached to an AbstractActivity,
     * otherwise every id is ignored.
     */
    override fun onNotification(id: Int, obj: Any?) {
        super.onNotification(id, obj)

        val _activity = activity as AbstractActivity? ?: return

        when (id) {
            // These ids only trigger a reload of the list.
            61, 62, 71, 72 -> requestPaymentMethods()
            // Id 39 carries the PaymentMethodModel that onPaymentMethodAction posts in ADD_N_EDIT
            // mode; the cast fails for any other object type.
            39 -> {
                val paymentAccount = obj as PaymentMethodModel

                (_activity.applicationContext as ApplicationParkeon?)?.sendGAEvent(
                    getString(R.string.stats_category_general_modification),
                    getString(R.string.stats_action_request),
                    getString(R.string.GA_EditPaymentMethodAction)
                )

                // Smooth payment accounts open the billing account screen inside this activity;
                // the uid must be non-null here or the !! throws.
                if (PaymentMethodType.findForPaymentMethod(paymentAccount) == PaymentMethodType.SMOOTH_PAYMENT) {
                    screenManager?.goToFragment(BillingAccountDetailsFragment::class.java.canonicalName, BillingAccountDetailsFragment.createArguments(paymentAccount.uid!!))
                } else {
                    // E-purses open their own activity and every other method opens card editing;
                    // both go through editLauncher, so results end up in onDeletePaymentResult.
                    val intent = when {
                        paymentAccount.isEPurse -> {
                            EPurseActivity.getIntent(_activity, false, paymentAccount.uid!!, null)
                        }

                        else -> {
                            CreditCardRegistrationActivity.getIntentForEdit(_activity, paymentAccount, true)
                        }
                    }
                    editLauncher.launch(intent)
                }
            }

            // These ids carry a payment type selection; any other object ends handling without
            // action.
            35, 36, 37 -> {
                val selectionData = obj as? PaymentTypeSelectionData ?: return
                when (selectionData.paymentType) {
                    // Card types go on to card registration with the chosen payment service id.
                    PaymentMethodType.PCARD, PaymentMethodType.BANK_CARD -> openCreditCardRegistration(selectionData.pspId)
                    else -> {
                        // Other types finish the hosting activity outside ADD_N_EDIT mode; in
                        // ADD_N_EDIT the list is reloaded to show the new method.
                        if (interactionMode != PaymentMethodInteractionMode.ADD_N_EDIT) {
                            requireActivity().finish()
                        }
                        else {
                            requestPaymentMethods()
                        }
                    }
                }
            }
        }
    }

    private fun dispatchRefresh() {
        requestPaymentMethods()
    }

    /**
     * Handles the add button: logs the tap, then picks one of three add paths by mode and by how
     * many payment options exist.
     */
    private fun dispatchSubmitClick(view: View?) {
        val bundle = Bundle()
        bundle.putString(getString(R.string.GA_Action), getString(R.string.GA_PaymentMethodLabel))

        this.trackEvent(getString(R.string.GA_AddPaymentAction), bundle)

        if (isPostPaymentMode()) {
            // In post-payment mode an empty list goes straight to the add screen, while an
            // existing method first asks through showAddPaymentPopup.
            if (adapter.itemCount == 0) {
                gotoAddPostPaymentMethod()
            }
            else {
                showAddPaymentPopup()
            }
        }
        else if (countPaymentMethods() > 1) {
            // With more than one option the user first picks a payment type on a separate list
            // screen, which gets the same mode and interfaces.
            screenManager?.goToFragment(
                PaymentTypeListFragment::class.java.canonicalName,
                BasePaymentTypeListFragment.createArguments(interactionMode, this.paymentMethodInterfaces), false)
        }
        else {
            // Exactly one option, or none, skips the type list; the default payment service
            // reference is passed only when no interface list was given, otherwise null.
            val paymentServiceIds = if (this.paymentMethodInterfaces != null) null else flowbirdRepository.accountRepository.currentCustomer?.defaultPspReference?.firstOrNull()
            openCreditCardRegistration(paymentServiceIds)
        }
    }

    /**
     * The flag tells the post-payment add screen whether it replaces an existing method; its
     * result goes through creditCardLauncher like card registration.
     */
    private fun gotoAddPostPaymentMethod(isChangePayment: Boolean? = false) {
        val _activity = activity ?: return
        val addPaymentIntent = Intent(_activity, AddPostPaymentMethodActivity::class.java).apply {
            putExtra("change_payment", isChangePayment)
        }
        creditCardLauncher.launch(addPaymentIntent)
    }

    private fun openCreditCardRegistration(selectedPaymentSystemId: String?) {
        val _activity = activity ?: return

        // ADD_N_EDIT saves the new card; other modes ask the registration screen for a payment
        // method without saving it.
        val cardAction = if (interactionMode == PaymentMethodInteractionMode.ADD_N_EDIT)
            CreditCardAction.ADDING
        else
            CreditCardAction.GET_UNSAVED_PAYMENT_METHOD

        val addPaymentIntent = CreditCardRegistrationActivity.getIntent(
            _activity,
            cardAction,
            paymentMethodInterfaces,
            selectedPaymentSystemId,
            savingFunctionalityNeeded = requireArguments().getBoolean("saving_functionality_needed")
        )

        // Transit extras are added last, just before launch, so they apply on top of the intent
        // that getIntent built.
        creditCardLauncher.launch(putTransitExtras(addPaymentIntent))
    }

    /**
     * Only RESULT_OK is handled; a cancelled add changes nothing.
     */
    private fun onAddPaymentResult(result: ActivityResult) {
        val ctx = context ?: return
        if (result.resultCode == Activity.RESULT_OK) {
            this.trackAddPaymentEvent()
            // Outside ADD_N_EDIT the returned data is kept, and the reload below then passes it
            // back to the calling activity through onSuccessResponse instead of showing a message.
            if (interactionMode != PaymentMethodInteractionMode.ADD_N_EDIT) {
                resultIntent = result.data
            } else {
                val data = result.data
                showAddedPaymentMessage(ctx, data?.getSerializableExtra(KEY_PAYMENT_METHOD_TYPE) as? PaymentMethodType)
            }

            // Reload in both modes so the repository cache holds the new method.
            requestPaymentMethods()
        }
    }

    /**
     * Handles results from the edit screens, which report either a deletion or an update.
     */
    private fun onDeletePaymentResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }

        (context?.applicationContext as ApplicationParkeon?)?.sendGAEvent(
            getString(R.string.stats_category_general_modification),
            getString(R.string.stats_action_response),
            getString(R.string.GA_DeletedPaymentMethod)
        )

        val data = result.data
        // A deletion is reported with the paymentMethodDeleted extra; the
        // defaultPaymentMethodDeleted extra is forwarded so the reload knows whether the default
        // was removed.
        if ((data?.getBooleanExtra("paymentMethodDeleted", false) == true)) {
            onSuccessDeletePaymentMethod(result.data?.getBooleanExtra("defaultPaymentMethodDeleted", false) ?: false)
        } else {
            // Any other OK result counts as an update: it is tracked and the list is reloaded.
            trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_update_payment), null, null)
            requestPaymentMethods()
        }
    }

    private fun showAddedPaymentMessage(ctx: Context, paymentMethodType: PaymentMethodType?) {
        // Post-payment mode shows a snackbar whose text depends on whether a direct debit or a
        // card was added; other modes show an OK-only popup.
        if (isPostPaymentMode()) {
             IosStyleSnackBar.showSnackBar(
                activity,
                R.id.fragment_container,
                uiParams,
                getTranslatedString(
                    if (paymentMethodType == PaymentMethodType.DIRECT_DEBIT)
                        R.string.direct_debit_added_info
                    else { R.string.credit_card_added_info }
                )
            )
        }
        else {
            val dlg = Popup(ctx, uiParams)
            dlg.setMessage(R.string.info_payment_method_added)
            dlg.setNegativeButton(R.string.ok)
            displayDialog(dlg)
        }
    }

    /**
     * View types: 0 for header rows (or a missing item), 3 for smooth payment, 1 for bank cards
     * and direct debits, 2 for everything else, including a type that cannot be resolved.
     */
    override fun getItemViewType(position: Int): Int {
        var type = 0
        val item = adapter.getItemByIndex(position) as PaymentViewData?
        if (item != null && item.headerText == null) {
            val paymentMethodType = PaymentMethodType.findForPaymentMethod(item.paymentMethodModel)
            if (paymentMethodType == PaymentMethodType.SMOOTH_PAYMENT) {
                type = 3
            }
            else if (paymentMethodType == PaymentMethodType.BANK_CARD || paymentMethodType == PaymentMethodType.DIRECT_DEBIT) {
                type = 1
            }
            else {
                type = 2
            }
        }
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The mapping must match getItemViewType; type 2, and any unexpected number, falls to the
        // wallet layout.
        return when (viewType) {
            1 -> PaymentMethodViewHolder(inflater.inflate(R.layout.object_credit_card, parent, false))
            3 -> DeliveryViewHolder(inflater.inflate(R.layout.object_smooth_pay, parent, false))
            0 -> HeaderViewHolder(inflater.inflate(R.layout.object_header, parent, false))
            else -> PaymentMethodWalletViewHolder(inflater.inflate(R.layout.object_payment_method, parent, false))
        }
    }

    /**
     * Post-payment mode is asked anew each time from the UI parameters and repository, not cached.
     */
    private fun isPostPaymentMode() = MigrationUtils.isPostPaymentCountry(uiParams, flowbirdRepository)

    /**
     * Only these four types offer the manage action and the id 39 edit flow.
     */
    private fun isEditable(paymentMethod: PaymentMethodModel) : Boolean {
        return when (PaymentMethodType.findForPaymentMethod(paymentMethod)) {
            PaymentMethodType.SMOOTH_PAYMENT, PaymentMethodType.BANK_CARD, PaymentMethodType.PCARD, PaymentMethodType.EPURSE -> true
            else -> false
        }
    }

    private fun containsPaymentUid(cardList: List<PaymentMethodModel>?, uid: String?) : Boolean {
        val item = cardList?.firstOrNull { it.uid == uid }
        return item != null
    }

    /**
     * With no interface list every loaded method is kept; otherwise the result follows the
     * interface order and keeps only AVAILABLE, non-blank, not yet added uids that also exist in
     * the loaded methods.
     */
    private fun filterAvailableMethods(methods : List<PaymentMethodModel>,paymentMethodInterfaces: List<PaymentMethodInterface>?): List<PaymentMethodModel>{
        var result = methods
        if (paymentMethodInterfaces != null) {
            val filteredList = ArrayList<PaymentMethodModel>()

            // Example: interfaces A available, B with another status, A available again and C
            // available, with loaded methods C and A, give A then C; B fails the status test and
            // the second A is a duplicate.
            for (method in paymentMethodInterfaces) {
                if (PaymentMethodStatus.getByStatusString(method.status) == PaymentMethodStatus.AVAILABLE &&
                    !method.uid.isNullOrBlank() &&
                    !containsPaymentUid(filteredList, method.uid)) {
                    methods.firstOrNull { it.uid == method.uid }?.let {
                        filteredList.add(it)
                    }
                }
            }
            result = filteredList
        }
        return result
    }

    /**
     * Rebuilds all rows from the given methods; the isAdded guard stops work when the fragment has
     * already left its activity.
     */
    private fun displayPaymentMethods(methods: List<PaymentMethodModel>?) {
        if (!isAdded) {
            return
        }

        // The refresh indicator is shown for the rebuild and turned off again at the end.
        getSwipeRefresh()?.isRefreshing = true

        // Stays empty when methods is null or empty, which leads to an empty adapter and possibly
        // the empty view.
        val listItems = ArrayList<PaymentViewData>()
        methods?.takeIf { it.isNotEmpty() }?.let { _methods ->
            val filteredMethods = filterAvailableMethods(_methods, paymentMethodInterfaces)
            val standardMethods = ArrayList<PaymentViewData>()
            val wallets = ArrayList<PaymentViewData>()

            for (method in filteredMethods) {
                // Methods whose cls is ePurse go into a separate wallet section below the others.
                if (method.cls == "ePurse") {
                    wallets.add(PaymentViewData(method))
                    continue
                }

                standardMethods.add(PaymentViewData(method))
            }

            sortPaymentItems(standardMethods)
            sortPaymentItems(wallets)

            // Post-payment mode hides standard methods whose isValid is not true; wallets are not
            // filtered this way.
            if (isPostPaymentMode()) {
                listItems.addAll(standardMethods.filter { item -> item.paymentMethodModel?.isValid == true })
            } else{
                listItems.addAll(standardMethods)
            }

            // The wallet header row is added only when at least one wallet exists, so it never
            // stands alone.
            if (wallets.isNotEmpty()) {
                listItems += createHeaderItem(R.string.SmoothReloadablePrepayTickets)
                listItems.addAll(wallets)
            }
        }

        // In post-payment mode the add button shows an edit icon once any row exists, matching
        // dispatchSubmitClick, which then offers a replacement instead of a direct add.
        if (isPostPaymentMode()) {
            getFloatingButton()?.setImageResource(when {
                listItems.isNotEmpty() -> R.drawable.ic_edit_white
                else -> R.drawable.ic_add_white
            })
        }

        adapter.setItems(listItems)

        updateEmptyViewVisibility()

        getSwipeRefresh()?.isRefreshing = false
    }

    /**
     * Only ADD_N_EDIT mode touches the empty view; it shows when PCard is disabled and the adapter
     * has no rows, and other modes leave its visibility as it is.
     */
    private fun updateEmptyViewVisibility() {
        if (interactionMode == PaymentMethodInteractionMode.ADD_N_EDIT) {
            this.emptyView?.visibility = if (!uiParams.isPCardEnabled && (adapter.itemCount) == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Stores the loaded methods in the account repository first, so onViewCreated can reuse them
     * after recreation.
     */
    internal fun onSuccessResponse(methods: ArrayList<PaymentMethodModel>) {
        this.flowbirdRepository.accountRepository.setPaymentMethods(methods)
        // Outside ADD_N_EDIT, a pending add result makes the activity finish with RESULT_OK and
        // that data, and the list is not redrawn; the isFinishing check avoids finishing twice.
        if (interactionMode != PaymentMethodInteractionMode.ADD_N_EDIT){
            resultIntent?.let {
                activity?.let { _activity ->
                    if (!_activity.isFinishing){
                        _activity.setResult(Activity.RESULT_OK, it)
                        _activity.finish()
                    }
                }
                return
            }
        }
        displayPaymentMethods(methods)
    }

    /**
     * Reloads only when the current customer has a login; otherwise nothing is requested and the
     * list stays as it is.
     */
    private fun requestPaymentMethods(isAfterDelete: Boolean = false, isDefaultDeleted: Boolean = false) {
        val customer = flowbirdRepository.accountRepository.currentCustomer

        if (customer?.login != null) {
            // The launched job is passed to manageProgressbarVisibility so the progress indicator
            // follows the load; both flags go to the loader unchanged.
            with(ProgressBarJobUtils) {
                lifecycleScope.launch {
                    LoadPaymentMethodsCall.load(this@BasePaymentMethodsRecyclerFragment, isDefaultDeleted, isAfterDelete)
                }.manageProgressbarVisibility()
            }
        }
    }

    /**
     * With an interface list, counts entries whose status is missing_token (any case) or whose
     * type is Samsung Pay or Google Pay; an empty list gives 0.
     */
    private fun countPaymentMethods(): Int {
        // Without an interface list the count falls back to the number of the customer's default
        // payment service references, then to 0.
        return this.paymentMethodInterfaces?.let {
            when {
                it.isEmpty() -> 0
                else -> it.filter { methodInterface ->
                    "missing_token".equals(methodInterface.status, ignoreCase = true)
                            || PaymentMethodType.SAMSUNG_PAY.type.equals(methodInterface.type, ignoreCase = true)
                            || PaymentMethodType.GOOGLE_PAY.type.equals(methodInterface.type, ignoreCase = true)
                }.size
            }
        }
            ?: repository.accountRepository.currentCustomer?.defaultPspReference?.size
            ?: 0
    }

    /**
     * Sends a patch built from the model's isDefault flag, which onOptionsItemClick sets to true
     * beforehand; a null model or uid sends nothing.
     */
    private fun setAsDefaultPaymentMethod(paymentMethod: PaymentMethodModel?) {
        if (paymentMethod == null) {
            return
        }
        val uid = paymentMethod.uid ?: return

        lifecycleScope.launch {
            val params = listOf(PatchReqModel.initSetPaymentMethodDefault(paymentMethod.isDefault))
            val response = paymentMethodsRep.updatePaymentMethod(uid, params)
            // Only a success reloads the list; any other result sends no reload and shows no
            // message.
            if (response is HttpResult.Success) {
                requestPaymentMethods()
            }
        }
    }

    /**
     * Header rows carry only a translated text and no model, which getItemViewType maps to type 0.
     */
    private fun createHeaderItem(@StringRes headerId: Int): PaymentViewData =
        PaymentViewData(headerText = getTranslatedString(headerId))

    /**
     * Reloads with the after-delete flag set and passes on whether the removed method was the
     * default.
     */
    private fun onSuccessDeletePaymentMethod(isDefaultDeleted: Boolean) {
        this.trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_delete_payment), null, null)
        this.requestPaymentMethods(true, isDefaultDeleted)
    }

    /**
     * Row taps and the manage menu item both end here: post-payment mode ignores them, ADD_N_EDIT
     * posts id 39 for editable types, other modes post id 40 with the chosen model.
     */
    private fun onPaymentMethodAction(paymentAccount: PaymentMethodModel) {
        if (isPostPaymentMode()) {
            return
        }

        if (interactionMode == PaymentMethodInteractionMode.ADD_N_EDIT) {
            if (isEditable(paymentAccount)) {
                NotificationCenter.notify(39, paymentAccount)
            }
        } else {
            NotificationCenter.notify(40, paymentAccount)
        }
    }

    /**
     * Both analytics calls need a context; without one nothing is sent.
     */
    private fun trackAddPaymentEvent() {
        context ?: return

        (this.context?.applicationContext as ApplicationParkeon).sendGAEvent(
            getString(R.string.stats_category_feature),
            getString(R.string.stats_action_request),
            getString(R.string.GA_MobileAddPayment))
        this.trackEvent(
            getString(R.string.firebase_analytics_categpry_user),
            getString(R.string.firebase_analytics_action_add_payment),
            null,
            null
        )
    }

    private fun trackModificationEvent() {
        context ?: return

        (this.context?.applicationContext as ApplicationParkeon).sendGAEvent(
            getString(R.string.stats_category_general_modification),
            getString(R.string.stats_action_perform),
            getString(R.string.GA_CustomersSelect))
    }

    /**
     * The screen metric is the current row count, header rows included.
     */
    private fun trackScreenView() {
        if (adapter.itemCount > 0) {
            this.trackScreenWithMetric(
                getString(R.string.stats_screen_my_banking_data),
                12,
                adapter.itemCount
            )
        }
    }

    /**
     * Both sorts are stable and run only with at least two items; the list ends ordered ascending
     * by cls, with null cls first and equal cls in their earlier order.
     */
    private fun sortPaymentItems(items: ArrayList<PaymentViewData>) {
        if (items.size > 1) {
            items.sortByDescending { it.paymentMethodModel?.cls }
        }

        if (items.size > 1) {
            items.sortBy { it.paymentMethodModel?.cls }
        }
    }

    /**
     * Builds the delete confirmation; an e-purse with a positive balance gets a purge title, a
     * force delete and a message showing the balance, and other methods use the plain delete
     * message.
     */
    private fun showDeleteConfirmation(paymentAccount: PaymentMethodModel) {
        @StringRes
        var deleteConfirmationTitle: Int? = R.string.delete_payment_confirm

        val isEPurse = paymentAccount.cls == PaymentMethodType.EPURSE.type
        val balance = paymentAccount.data.balance
        var message: String? = null
        var forceDeleteConfirmationText: Int? = null
        var forceDeleteRejectText: Int? = null
        var forceDelete = false
        // Example: an e-purse with balance 5.0 goes down this path, while a balance of 0 or null
        // keeps the plain confirmation and a non-forced delete.
        if (isEPurse && balance != null && balance > 0F) {
            deleteConfirmationTitle = R.string.purge_epurse_title
            SpannableStringBuilder().apply {
                val delayBeforeRecreation = paymentAccount.data.delayBeforeRecreation
                // A known recreation delay is put into the second sentence as a whole number, for
                // example 30.0 becomes 30, and only then does the popup get a cancel button text.
                val epurseDeletionDetailsText = if (delayBeforeRecreation != null) {
                    forceDeleteRejectText = R.string.cancel

                    String.format(getTranslatedString(R.string.force_delete_epurse_with_balance_second_part),
                        delayBeforeRecreation.toInt()) ?: getTranslatedString(R.string.force_delete_epurse_with_balance_second_part_no_delay)
                }
                else {
                    getTranslatedString(R.string.force_delete_epurse_with_balance_second_part_no_delay)
                }

                // Message layout: the first part, then the balance placed by currency symbol, a
                // line break, then the delay or no-delay sentence. A null or empty code passes no
                // currency; Currency.getInstance still throws for an unknown code.
                append(getTranslatedString(R.string.force_delete_epurse_with_balance_first_part) +
                        ParkeonUtils.adaptCurrencyPositionToSymbol(
                            paymentAccount.data.balance.toString(),
                            paymentAccount.data.currency?.takeIf { it.isNotNullOrEmpty() }?.let { Currency.getInstance(it) }
                        ) + System.lineSeparator() + epurseDeletionDetailsText)

                forceDeleteConfirmationText = R.string.force_delete_epurse_confirm_button
            }.also {
                // Reaching here means the purge path ran, so the delete is sent with force set and
                // the built text replaces the default message.
                forceDelete = true
                message = it.toString()
            }
        }

        // Without a uid no popup is shown, as deletion needs it.
        paymentAccount.uid?.let { uid ->
            showDeleteCardPopup(
                uid, paymentAccount.isDefault, forceDelete,
                message ?: getTranslatedString(R.string.delete_payment_message),
                forceDeleteConfirmationText, forceDeleteRejectText, deleteConfirmationTitle
            )
        }
    }

    /**
     * Null text or title ids fall back to the delete and default button texts inside; only the
     * positive button starts the delete.
     */
    private fun showDeleteCardPopup(
        paymentMethodModelUid: String,
        isDefault: Boolean,
        isForce: Boolean,
        message: String,
        @StringRes confirmationButtonTextId: Int?,
        @StringRes rejectButtonTextId: Int?,
        @StringRes titleId: Int?
    ) {
        val _activity = activity ?: return

        Popup(_activity, R.style.PopupDefaultTheme, uiParams.error100, uiParams.black50, 0, titleId).apply {
                setMessage(message)
                // The dialog is closed before the delete starts so a second tap cannot send it
                // again.
                setPositiveButton(confirmationButtonTextId ?: R.string.delete_button) { dialog, _ ->
                    dialog.dismiss()
                    deletePaymentMethod(paymentMethodModelUid, isDefault, isForce)
                }
            setNegativeButton(rejectButtonTextId ?: R.string.default_button)
            show()
        }
    }

    /**
     * Deletes only when a uid and a current customer exist, and runs the call in the fragment's
     * lifecycle scope.
     */
    private fun deletePaymentMethod(uid: String?, isDefault: Boolean, isForce: Boolean) {
        uid ?: return

        trackModificationEvent()
        flowbirdRepository.accountRepository.currentCustomer?.let {
            lifecycleScope.launch {
                // safeApiCall wraps the request so the outcome comes back as an HttpResult and not
                // as an exception.
                BaseRepository.safeApiCall {
                    DeletePaymentAccountCall.call(uid,
                    isForce)
                }.also { res ->
                    when (res) {
                        is HttpResult.Success -> {
                            onSuccessDeletePaymentMethod(isDefault)
                        }
                        is HttpResult.Error -> {
                            // A missing status code becomes 0 and so goes to the generic error
                            // handling.
                            when (res.code?.toInt() ?: 0) {
                                // For HTTP 422 the API's clear message decides between a forced
                                // retry and an information dialog.
                                422 -> {
                                    val message = res.parkeonApiError.clearMessage
                                    // A method linked to auto recharge gets a second confirmation
                                    // with a warning; confirming it sends the delete again with
                                    // force set, default buttons and no title.
                                    if (message == "Linked to autorecharge") {
                                        val confirmationDeleteMessage = getString(R.string.my_account_autorecharge_warning_message)
                                        showDeleteCardPopup(
                                            uid,
                                            isDefault,
                                            true,
                                            confirmationDeleteMessage,
                                            null,
                                            null,
                                            null
                                        )
                                    } else {
                                        // Any other 422 shows an information dialog that only
                                        // closes.
                                        showAlertDialog(R.string.offline_title, R.string.autorecharge_linked_to_transit_card_delete_message, true, { dialog, _ ->
                                            dialog.dismiss()
                                        })
                                    }
                                }
                                else -> this@BasePaymentMethodsRecyclerFragment.onUnSuccessResponse(res.parkeonApiError)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown in post-payment mode when a method already exists; confirming starts the add screen as
     * a change of payment method.
     */
    private fun showAddPaymentPopup() {
        val _activity = activity ?: return

        Popup(_activity, uiParams, R.string.dialog_tips_title).apply {
            setMessage(R.string.no_more_card_can_be_added_info)
            setNegativeButton(R.string.default_button)
            setPositiveButton(R.string.add) { dialog, _ -> onAddPaymentConfirmed(dialog) }
            displayDialog(this)
        }
    }

    private fun onAddPaymentConfirmed(dialog: DialogInterface) {
        gotoAddPostPaymentMethod(true)
    }

    /**
     * Holder for wallet rows and base class for the card and smooth payment holders; it binds the
     * shared parts of a row and its options menu.
     */
    private open inner class PaymentMethodWalletViewHolder(itemView: View) : ViewHolder(itemView) {

        /**
         * The card label must be an MTextView or the cast throws; detail, balance and business
         * views are nullable because not every layout has them.
         */
        private val cardLabel = itemView.findViewById(R.id.card_label) as MTextView
        private val optionMenu: AppCompatImageView = itemView.findViewById(R.id.options_menu)
        private val iconCardType: AppCompatImageView = itemView.findViewById(R.id.icon_card_type)
        private val detailText: MTextView? = itemView.findViewById(R.id.detail_text)
        private val balanceText: MTextView? = itemView.findViewById(R.id.balance_text)
        private val iconDefault: AppCompatImageView = itemView.findViewById(R.id.icon_default)
        private val businessIcon: AppCompatImageView? = itemView.findViewById(R.id.business_user_icon)

        /**
         * Colours and the row click listener are applied once per holder, not on every bind.
         */
        init {
            initClickListeners()
        }

        /**
         * Resolves the row at tap time through absoluteAdapterPosition, so a row moved since
         * binding still opens the right method; header rows have no model and do nothing.
         */
        private fun onItemClick(holder: PaymentMethodWalletViewHolder, view: View) {
            adapter.getItemByIndex(holder.absoluteAdapterPosition)?.paymentMethodModel?.let { onPaymentMethodAction(it) }
        }

        /**
         * The business icon shows only for accounts whose data type maps to BUSINESS.
         */
        private fun bindBusinessIcon(paymentMethod: PaymentMethodModel) {
            businessIcon?.apply {
                visibility = when(PaymentAccountType.getTypeById(paymentMethod.data.type)) {
                    PaymentAccountType.BUSINESS -> View.VISIBLE
                    else -> View.GONE
                }
            }
        }

        private fun bindCardIcon(paymentMethod: PaymentMethodModel) {
            val cardType = paymentMethod.data.cardType

            // Direct debits use an icon chosen by their own validation method, falling back to the
            // legal entity's; other methods use cardType, or the method name when cardType is
            // empty.
            if (PaymentMethodType.findForPaymentMethod(paymentMethod) == PaymentMethodType.DIRECT_DEBIT) {
                val accountRepository = flowbirdRepository.accountRepository
                val directDebitType = paymentMethod.data.validationMethod ?: accountRepository.legalEntity?.directDebitValidationMethod
                iconCardType.setImageDrawable(resourceHelper.getDirectDebitIcon(directDebitType))
            } else {
                iconCardType.setImageResource(resourceHelper.getPaymentIconId(if (cardType.isNullOrEmpty()) paymentMethod.data.method else cardType))
            }
        }

        /**
         * The title per type: e-purse recipient name, masked PCard number, a PayPal caption, the
         * direct debit type name, or else the method's label; each falls back to the type's
         * display name.
         */
        private fun bindTitle(paymentMethod: PaymentMethodModel) {
            // A type that cannot be resolved is labelled as a bank card.
            val paymentMethodType = PaymentMethodType.findForPaymentMethod(paymentMethod) ?: PaymentMethodType.BANK_CARD

            cardLabel.text = when (paymentMethodType) {
                PaymentMethodType.EPURSE -> paymentMethod.data.recipientName ?: getTranslatedString(R.string.payment_title)
                PaymentMethodType.PCARD -> DynamicViewUtils.getMaskedPan(paymentMethod.data.maskedPANNumber, DynamicViewUtils.MaskedPanType.PCardMaskedPan)
                    ?: getTranslatedString(paymentMethodType.displayNameId)
                PaymentMethodType.PAYPAL -> getTranslatedString(R.string.paymentWithPayPalConfApiSheet)
                PaymentMethodType.DIRECT_DEBIT -> getTranslatedString(paymentMethodType.displayNameId)
                else -> paymentMethod.label.takeIf { !it.isNullOrBlank() }
                    ?: getTranslatedString(paymentMethodType.displayNameId)
            }
        }

        /**
         * The default marker is hidden in post-payment mode even for the default method.
         */
        private fun bindDefaultIcon(paymentMethod: PaymentMethodModel) {
            iconDefault.visibility = if (paymentMethod.isDefault && !isPostPaymentMode()) View.VISIBLE else View.GONE
        }

        /**
         * The options menu is offered only in ADD_N_EDIT mode, outside post-payment mode and for
         * methods without a cancellation date.
         */
        private fun bindOptionMenu(paymentMethod: PaymentMethodModel) {
            val isEditableMode = interactionMode == PaymentMethodInteractionMode.ADD_N_EDIT && !isPostPaymentMode() && paymentMethod.data.cancellationDate == null
            optionMenu.visibility = if (isEditableMode) View.VISIBLE else View.GONE

            if (isEditableMode) {
                optionMenu.setOnClickListener { view -> showOptionsMenu(paymentMethod, this,view) }
            }
        }

        private fun bindDetailText(paymentMethod: PaymentMethodModel) {
            // Recycled holders may still carry the disabled state and tint of a cancelled e-purse
            // row, so both are reset before binding, even when no activity is attached.
            itemView.isEnabled = true
            iconCardType.clearColorFilter()
            iconCardType.imageTintList = null
            val _activity = activity ?: return
            // A method counts as active while it has no cancellation date.
            val isValid = paymentMethod.data.cancellationDate == null

            when (PaymentMethodType.findForPaymentMethod(paymentMethod)) {
                PaymentMethodType.EPURSE -> {
                    // An active e-purse shows its balance with the currency symbol placed for that
                    // currency and also stores the balance as an analytics user property on the
                    // hosting activity.
                    if (isValid) {
                        balanceText?.text =
                            ParkeonUtils.adaptCurrencyPositionToSymbol(
                                paymentMethod.data.balance?.toString(),
                                paymentMethod.data.currency?.takeIf { it.isNotNullOrEmpty() }?.let { Currency.getInstance(it) }
                            )
                        val balanceInt =  ParkeonUtils.adaptCurrencyPositionToSymbol(
                            paymentMethod.data.balance?.toString(),
                            null,
                            false,
                            true
                        )
                        (_activity as AbstractActivity).setAnalyticsUserProperty(getString(R.string.GA_DimensionEPurseBalance), balanceInt)
                    }
                    else {
                        // A cancelled e-purse shows its cancellation date, converted from UTC to
                        // the device time zone, inside the translated caption, and the row is
                        // greyed and disabled.
                        val detailsText = getTranslatedString(R.string.CancelingEpurseCaption)
                        val date =
                            paymentMethod.data.cancellationDate?.let { getDateFromString(it) }
                                ?.utcToOffset(ZoneId.systemDefault())?.getMediumDate(context = _activity)
                        detailText?.text = String.format(detailsText, date)
                        iconCardType.let { it.applyTintColorOnImageView(uiParams.secondaryIcon100) }
                        itemView.isEnabled = false
                    }

                    // the balance is shown only while the e-purse is active
                    balanceText?.visibility = if (isValid) View.VISIBLE else View.GONE
                    detailText?.visibility = View.VISIBLE
                }
                // PayPal rows show the account email as detail text.
                PaymentMethodType.PAYPAL -> {
                    detailText?.apply {
                        val accountEmail = paymentMethod.data.email
                        text = accountEmail
                        visibility = View.VISIBLE
                    }
                }
                else -> {
                    // All other types hide the detail text.
                    detailText?.visibility = View.GONE
                }
            }
        }

        /**
         * Builds the row's popup menu: manage only for editable types, delete only when canDelete
         * allows it, and make default only for a method that is not already the default.
         */
        private fun showOptionsMenu(method: PaymentMethodModel, holder: PaymentMethodWalletViewHolder, view: View) {
            val _activity = activity ?: return
            PopupMenu(_activity, view).apply {
                inflate(R.menu.payment_methods)

                menu.findItem(R.id.manage)?.isVisible = isEditable(method)
                menu.findItem(R.id.delete)?.isVisible = holder.canDelete(method)
                menu.findItem(R.id.default_payment)?.isVisible = !method.isDefault

                setOnMenuItemClickListener { item -> onOptionsItemClick(item, method) }
                show()
            }
        }

        /**
         * Returns true for the three handled items so the menu consumes the click; any other item
         * returns false.
         */
        private fun onOptionsItemClick(item: MenuItem, paymentMethod: PaymentMethodModel): Boolean {
            when {
                item.itemId == R.id.manage -> onPaymentMethodAction(paymentMethod)
                item.itemId == R.id.delete -> showDeleteConfirmation(paymentMethod)
                item.itemId == R.id.default_payment -> {
                    // The flag is set on the model first because setAsDefaultPaymentMethod sends
                    // this value in its patch.
                    paymentMethod.isDefault = true
                    setAsDefaultPaymentMethod(paymentMethod)
                }
                else -> return false
            }

            return true
        }

        /**
         * Besides the click listener, applies the configured colours to every view this holder
         * owns.
         */
        protected fun initClickListeners() {
            itemView.setOnClickListener { view -> onItemClick(this, view) }
            cardLabel.applyTextColor(uiParams.black100)
            iconDefault.applyTintColorOnImageView(uiParams.primary100)
            optionMenu.applyTintColorOnImageView(uiParams.black100)
            detailText?.applyTextColor(uiParams.black50)
            balanceText?.applyTextColor(uiParams.black100)
            businessIcon?.applyTintColorOnImageView(uiParams.primaryIcon100)
        }

        // E-purses can be deleted only when flagged as deletable
        fun canDelete(paymentMethod: PaymentMethodModel) =
            !paymentMethod.isEPurse || (paymentMethod.isEPurse && paymentMethod.data.isDeletable == true)

        /**
         * Binds the option menu, title, icon, default marker, details and business icon in turn;
         * rows without a model are left unbound.
         */
        override fun updateUI(position: Int) {
            adapter.getItemByIndex(position)?.paymentMethodModel?.let { paymentMethod ->
                bindOptionMenu(paymentMethod)
                bindTitle(paymentMethod)
                bindCardIcon(paymentMethod)
                bindDefaultIcon(paymentMethod)
                bindDetailText(paymentMethod)
                bindBusinessIcon(paymentMethod)
            }
        }
    }

    /**
     * Holder for smooth payment rows (view type 3); it adds the delivery method line to the shared
     * wallet binding.
     */
    private inner class DeliveryViewHolder(itemView: View) : PaymentMethodWalletViewHolder(itemView) {

        private val deliveryTypeView: MTextView = itemView.findViewById(R.id.delivery_type)
        private val iconView: ImageView = itemView.findViewById(R.id.icon_card_type)

        @SuppressLint("SetTextI18n")
        override fun updateUI(position: Int) {
            super.updateUI(position)

            // Runs after the base binding, so the icon tint set here replaces the tint cleared in
            // bindDetailText.
            adapter.getItemByIndex(position)?.let { item ->
                iconView.applyTintColorOnImageView(uiParams.primaryIcon100)

                // The delivery line is hidden first and shown only when the stored delivery method
                // resolves to a known DeliveryMethod, so recycled rows do not keep an old value.
                val deliveryMethod = item.paymentMethodModel?.data?.deliveryMethod?.let { DeliveryMethod.getDeliveryMethod(it) }
                deliveryTypeView.visibility = View.GONE
                deliveryMethod?.let { method ->
                    deliveryTypeView.visibility = View.VISIBLE
                    deliveryTypeView.text = getTranslatedString(R.string.DeliveryMethodTitle) + getTranslatedString(method.textId)
                }
            }
        }
    }

    /**
     * Holder for bank card and direct debit rows (view type 1); it adds masked number, expiry date
     * and holder name to the shared binding.
     */
    private inner class PaymentMethodViewHolder(itemView: View) : PaymentMethodWalletViewHolder(itemView) {

        private val maskedPan: MTextView = itemView.findViewById(R.id.masked_pan)
        private val expiryDateTitle: MTextView = itemView.findViewById(R.id.expiry_date_title)
        private val expiryDate: MTextView = itemView.findViewById(R.id.expiry_date)
        private val cardHolderTitle: MTextView = itemView.findViewById(R.id.card_holder_title)
        private val cardHolderName: MTextView = itemView.findViewById(R.id.card_holder_name)

        init {
            initClickListeners()
            val black100 = uiParams.black100
            maskedPan.applyTextColor(black100)
            expiryDateTitle.applyTextColor(uiParams.black50)
            expiryDate.applyTextColor(black100)
            cardHolderTitle.applyTextColor(uiParams.black50)
            cardHolderName.applyTextColor(black100)
        }

        /**
         * The expiry date and its title show only when the UI parameters enable expiry dates and
         * the method has one; formatting needs a context.
         */
        private fun bindExpiryDate(paymentMethod: PaymentMethodModel) {
            val ctx = context ?: return

            val isShown = uiParams.isCardExpiryDateVisibilityEnabled && paymentMethod.data.expiryDate.isNotNullOrEmpty()

            expiryDate.visibility = if (isShown) View.VISIBLE else View.GONE
            expiryDateTitle.visibility = if (isShown) View.VISIBLE else View.GONE

            if (isShown) {
                expiryDate.text = formatExpiryDate(paymentMethod.data.expiryDate!!, ctx)
            }
        }

        /**
         * The holder name and its title show only for a non-empty holder; direct debits use a
         * different title text than cards.
         */
        private fun bindCardHolder(paymentMethod: PaymentMethodModel) {
            val isVisible = !paymentMethod.data.holder.isNullOrEmpty()

            cardHolderName.visibility = if (isVisible) View.VISIBLE else View.GONE
            cardHolderTitle.visibility = if (isVisible) View.VISIBLE else View.GONE

            cardHolderName.text = paymentMethod.data.holder

            val paymentMethodType = PaymentMethodType.findForPaymentMethod(paymentMethod)

            cardHolderTitle.text = when {
                paymentMethodType == PaymentMethodType.DIRECT_DEBIT -> getTranslatedString(R.string.transitCardHolderTitle)
                else -> getTranslatedString(R.string.card_holder)
            }
        }

        /**
         * Bank cards show the masked card number with spaced dots and direct debits the masked
         * IBAN without spaces; e-purses show the recipient name and other types their display
         * name.
         */
        private fun bindMaskedPan(paymentMethod: PaymentMethodModel) {
            val paymentMethodType = PaymentMethodType.findForPaymentMethod(paymentMethod) ?: PaymentMethodType.BANK_CARD
            maskedPan.text = when (paymentMethodType) {
                PaymentMethodType.BANK_CARD -> {
                    DynamicViewUtils.getMaskedPan(
                        paymentMethod.data.maskedPANNumber,
                        DynamicViewUtils.MaskedPanType.TwelveDotsWithSpace
                    )
                }
                PaymentMethodType.DIRECT_DEBIT -> {
                    DynamicViewUtils.getMaskedPan(
                        paymentMethod.data.maskedIBANNumber,
                        DynamicViewUtils.MaskedPanType.TwelveDotsWithNoSpace
                    )
                }
                PaymentMethodType.EPURSE -> {
                    paymentMethod.data.recipientName ?: getTranslatedString(paymentMethodType.displayNameId)
                }
                else -> getTranslatedString(paymentMethodType.displayNameId)
            }
        }

        /**
         * Runs the shared wallet binding first, then the card fields.
         */
        override fun updateUI(position: Int) {
            super.updateUI(position)

            adapter.getItemByIndex(position)?.paymentMethodModel?.let { paymentMethod ->
                bindMaskedPan(paymentMethod)
                bindExpiryDate(paymentMethod)
                bindCardHolder(paymentMethod)
            }
        }
    }

    /**
     * Holder for section header rows (view type 0), which show only the header text.
     */
    private inner class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {

        private val headerText: MTextView = itemView.findViewById(R.id.header_text)

        init {
            // Clearing the click listener makes header rows ignore taps.
            itemView.setOnClickListener(null)
            headerText.applyTextColor(uiParams.black50)
        }

        /**
         * Uses the item's headerText, which is null for method rows and so never reaches this
         * holder through getItemViewType.
         */
        override fun updateUI(position: Int) {
            adapter.getItemByIndex(position)?.let { item -> headerText.text = item.headerText }
        }
    }
}
