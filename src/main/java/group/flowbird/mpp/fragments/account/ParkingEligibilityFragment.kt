/*
 * Shows a step of a product order in which the user sees a product quantity, can edit it, and then
 * continues to the cart. Button clicks go to the view model, and the fragment observes the view
 * model's cart, edit-mode, quantity and availability LiveData plus an error flow to refresh the
 * UI. Submitting outside edit mode stores a callback, shows a progress dialog and asks the view
 * model to load the order list. When cart data then arrives, the stored callback opens the cart
 * screen. While editing, a back press or submit first deals with the pending edit.
 */
package group.flowbird.mpp.fragments.account

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.activities.OnBackFragmentPressedActivity
import group.flowbird.mpp.databinding.ParkingEligibilityFragmentBinding
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.fragments.account.productOrder.AccountProductOrderCartFragment
import group.flowbird.mpp.model.productOrder.Cart
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.viewModel.product_order.ParkingEligibilityViewModel
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.ParkingEligibilityFragmentSetter

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Screen-tracked fragment that also takes back presses from its host activity, so it can leave
 * edit mode before the fragment is popped.
 */
class ParkingEligibilityFragment(override val trackScreenNameResId: Int? = R.string.tracking_product_order_check_eligibility) :
    ScreenTrackAbstractFragment(), OnBackFragmentPressedActivity.OnBackFragmentPressed {

    /**
     * Built through the base class's viewModelFactory and scoped to this fragment, so it survives
     * view recreation.
     */
    private val viewModel: ParkingEligibilityViewModel by viewModels { viewModelFactory }

    /**
     * Starts as a no-op, so cart emissions before any submit do nothing. proceedWithCart replaces
     * it on each submit outside edit mode.
     */
    private var cartUpdatedCallback: () -> Unit = { }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stops setup entirely when the fragment is detached, leaving listeners and observers
        // unregistered.
        val activity = activity ?: return
        (activity as? AuthenticatedActivity)?.setDefaultToolbar(eligibilityBinding.toolbar.root)
        setHasOptionsMenu(true)

        ParkingEligibilityFragmentSetter().setParams(binding, uiParams)

        initViews()
        observeViewModel()
    }

    private fun initViews() = with(eligibilityBinding) {
        floatingBottomButton.root.apply {
            text = getTranslatedString(R.string.DefaultCommonPaybuttonText)
            setOnClickListener { v -> onSubmitClicked(v) }

            // disable floatingBottomButton and show the banner if user's account is not completed
            val isAccountSetupCompleted: Boolean? =
                flowbirdRepository.accountRepository.currentCustomer?.person?.run {
                    // Counts the account as complete only when the setup flag is true and both the
                    // email and telephone statuses equal "verified".
                    isAccountSetupCompleted && emailStatus == "verified" && telephoneStatusValue == "verified"
                }
            // A null result, from a missing customer or person, leaves the pay button disabled.
            floatingBottomButton.root.isEnabled = isAccountSetupCompleted ?: false

            // The banner shows only for an explicit false. With no customer, the button is
            // disabled but the banner stays hidden.
            accountNotCompletedBannerView.root.isVisible = isAccountSetupCompleted == false
            accountNotCompletedBannerView.invoiceBannerSettingsBody.text =
                getTranslatedString(R.string.IncompleteProfileDetailsBannerTitle)
        }

        btnEdit.setOnClickListener {
            onEditToggleClicked(it)
        }
        btnMinus.setOnClickListener {
            onDecreaseClicked(it)
        }
        btnPlus.setOnClickListener {
            onIncreaseClicked(it)
        }
    }

    private fun observeViewModel() {
        viewModel.cartData.observe(viewLifecycleOwner, ::invokeCartUpdatedCallback)
        viewModel.isEditMode.observe(viewLifecycleOwner, ::updateEditState)
        // Errors arrive as a flow rather than LiveData, so they are collected in the view
        // lifecycle scope and handed to the base class's failure handling.
        viewModel.callError.onEach { super.onUnSuccessResponse(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.editingAvailability.observe(viewLifecycleOwner, ::applyEditingAvailability)
        viewModel.tmpQuantity.observe(viewLifecycleOwner, ::showProductCount)

        // The quantityChanged value drives the pay button's enabled state directly, overriding the
        // account-completion check made in initViews.
        viewModel.quantityChanged.observe(viewLifecycleOwner) {
            updateFloatingButtonState(it)
        }
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ParkingEligibilityFragmentBinding.inflate(inflater, container, false)

    /**
     * While editing, back only leaves edit mode. Otherwise the host activity pops the back stack,
     * if it implements that interface.
     */
    override fun onBackFragmentPressed() {
        if (viewModel.isEditMode.value == true) {
            viewModel.setEditMode(false)
        } else {
            (activity as? OnBackFragmentPressedActivity)?.popBackStack()
        }
    }

    private fun updateFloatingButtonState(isEnabled: Boolean) {
        eligibilityBinding.floatingBottomButton.root.isEnabled = isEnabled
    }

    private fun onSubmitClicked(view: View) {
        trackEvent(getString(R.string.analytics_event_parking_rights_submit),null)
        // The navigation runs only after cart data is emitted, never straight from the click.
        proceedWithCart {
            NotificationCenter.notify(57)
            screenManager?.goToFragment(
                AccountProductOrderCartFragment::class.java.canonicalName, null, false
            )
        }
    }

    // while editing, the quantity change has to be confirmed first; otherwise the cart is reloaded
    private fun proceedWithCart(onCartUpdated: () -> Unit) {
        if (activity == null) return
        if (viewModel.isEditMode.value == true) {
            showEditConfirmDialog()
        } else {
            cartUpdatedCallback = onCartUpdated

            // Falls back to an empty language when there is no current customer.
            val userLang = flowbirdRepository.accountRepository.currentCustomer?.getLanguage(
                requireActivity()
            ) ?: ""

            // The progress dialog is shown before the request is started.
            displayProgressDialog()
            viewModel.getProductOrderList(lang = userLang)
        }
    }

    /**
     * OK commits the edited quantity through onEditConfirmed. The other button only toggles edit
     * mode through the view model, without calling updateQuantity.
     */
    private fun showEditConfirmDialog() {
        context?.let {
            Popup(it, uiParams).also {
                it.setTitle(it.getTranslatedString(R.string.DefaultCommonWarning))
                it.setMessage(it.getTranslatedString(R.string.UpdateProductCartMessage))
                it.setPositiveButton(it.getTranslatedString(R.string.DefaultCommonOk), ::onEditConfirmed)
                it.setNegativeButton(it.getTranslatedString(R.string.DefaultCommonValidate)) { _, _ ->
                    viewModel.switchEditMode()
                }
                displayDialog(it)
            }
        }
    }

    /**
     * The cart argument is ignored. Each cartData emission reruns whatever callback was stored
     * last.
     */
    private fun invokeCartUpdatedCallback(cart: Cart?) {
        cartUpdatedCallback()
    }

    /**
     * Switches the edit button between validate and change, shows or hides the edit group, and
     * relabels the bottom button between save and pay.
     */
    private fun updateEditState(isEditing: Boolean) = eligibilityBinding.run {
        btnEdit.text = getTranslatedString(
            if (isEditing) R.string.DefaultCommonValidate else R.string.DefaultCommonChange
        )
        grpEligibilityEdit.isVisible = isEditing

        // here we change the text of "continue" button while editing
        floatingBottomButton.root.text = getTranslatedString(
            if (isEditing) R.string.DefaultCommonSaveButton else R.string.DefaultCommonPaybuttonText
        )

    }

    private fun onEditToggleClicked(view: View) {
        viewModel.switchEditMode()
    }

    private fun onDecreaseClicked(view: View) {
        viewModel.decreaseQuantity()
    }

    private fun onIncreaseClicked(view: View) {
        viewModel.increaseQuantity()
    }

    private fun onEditConfirmed(dialog: DialogInterface?, which: Int) {
        viewModel.updateQuantity()
    }

    /**
     * Maps the view model's availability to the minus and plus buttons, showing each disabled
     * button at half opacity. For example, INCREASE_ONLY disables minus at 0.5 alpha and keeps
     * plus enabled at full opacity. A null value, or any other case, disables both.
     */
    private fun applyEditingAvailability(editingAvailability: ParkingEligibilityViewModel.EditingAvailability?) = eligibilityBinding.run {
        when (editingAvailability) {
            ParkingEligibilityViewModel.EditingAvailability.BOTH -> {
                btnMinus.isEnabled = true
                btnMinus.alpha = 1.0f

                btnPlus.isEnabled = true
                btnPlus.alpha = 1.0f
            }

            ParkingEligibilityViewModel.EditingAvailability.INCREASE_ONLY -> {
                btnMinus.isEnabled = false
                btnMinus.alpha = 0.5f

                btnPlus.isEnabled = true
                btnPlus.alpha = 1.0f
            }

            ParkingEligibilityViewModel.EditingAvailability.DECREASE_ONLY -> {
                btnMinus.isEnabled = true
                btnMinus.alpha = 1.0f

                btnPlus.isEnabled = false
                btnPlus.alpha = 0.5f
            }

            else -> {
                btnMinus.isEnabled = false
                btnMinus.alpha = 0.5f

                btnPlus.isEnabled = false
                btnPlus.alpha = 0.5f
            }
        }
    }

    /**
     * Shows the temporary quantity held by the view model, not the committed cart quantity.
     */
    private fun showProductCount(count: Int?) = eligibilityBinding.run {
        tvNumberOfProduct.text = count.toString()
    }

    /**
     * Casts the base class's binding, so it relies on initViewBinding having inflated this binding
     * type.
     */
    private val eligibilityBinding: ParkingEligibilityFragmentBinding
        get() = binding as ParkingEligibilityFragmentBinding
}
