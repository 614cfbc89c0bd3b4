/*
 * Shows a third-party account screen for one product and keeps it in sync with
 * ThirdPartyAccountViewModel. A "product" argument starts a profile load, and each profile that
 * arrives sets the title and feeds a child TransitParametersFragment. That child reports back
 * through fragment results, either with a new product code or with whether the action button may
 * be enabled. Notification 219 opens a credit card activity for result, and its outcome either
 * triggers an update or reloads the profile. A finished update shows a confirmation popup, and on
 * stop the current profile is broadcast as notification 211.
 */
package group.flowbird.transit.fragment.services

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding

import lordeno.response.model.Product
import lordeno.response.model.options.CreditCardOption

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.databinding.TransitThirdPartyRegistrationBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.transit.customview.ContainerParametersStyle
import group.flowbird.transit.customview.ContainerTitleParameterView
import group.flowbird.transit.customview.CustomDivider
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.error.ThirdPartyParamsError
import group.flowbird.transit.fragment.TransitParametersFragment
import group.flowbird.transit.utils.view.setEnableView
import group.flowbird.transit.viewmodel.ThirdPartyAccountViewModel

class ThirdPartyAccountFragment(
    override val trackScreenNameResId: Int? = null
) : HeaderAbstractFragment() {

    private val viewModel by viewModels<ThirdPartyAccountViewModel>()
    /**
     * Kept as a field so the same listener instance is registered again each time the view is
     * recreated.
     */
    private val parametersResultListener = FragmentResultListener(::onParametersResult)

    /**
     * This cast only holds because initViewBinding always inflates
     * TransitThirdPartyRegistrationBinding.
     */
    private val transitBinding get() = binding as TransitThirdPartyRegistrationBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return TransitThirdPartyRegistrationBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loading starts only when a "product" argument exists. The progress dialog shown here is
        // hidden later by the profile observer or by onErrorListener.
        arguments?.apply {
            getString("product")?.let { product ->
                displayProgressDialog()
                viewModel.proceedServiceProfile(
                    Product(product),
                    Product(getString("account"))
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? NoTitleActivity)?.let {
            it.setDefaultToolbar(transitBinding.toolbar.root)
        }

        transitBinding.transitThirdPartyButton.apply {
            applyColorOnButton(this, uiParams.accent100)
        }

        // All observers use viewLifecycleOwner, so they detach with the view and are registered
        // again when it is recreated.
        observeProfile()
        observeErrors()
        observeProfileUpdated()
        observeAllowToEdit()

        // The listener is registered on childFragmentManager because the parameters fragment that
        // posts results under this key is a child of this fragment.
        childFragmentManager.setFragmentResultListener(
            "parameters_request_code",
            viewLifecycleOwner,
            parametersResultListener
        )
    }

    private fun observeErrors() {
        viewModel.getError.observe(viewLifecycleOwner) { onErrorListener(it) }
    }

    private fun observeAllowToEdit() {
        viewModel.observeIsAllowToEditValues()
            .observe(viewLifecycleOwner) { onAllowToEditListener(it) }
    }

    private fun observeProfile() {
        // A null profile leaves nothing to render, so the only action is to dismiss the progress
        // dialog.
        viewModel.profileLiveData.observe(
            viewLifecycleOwner
        ) { if (it != null) onProductListener(it) else hideProgressDialog() }
    }

    private fun observeProfileUpdated() {
        viewModel.profileIsUpdated.observe(
            viewLifecycleOwner
        ) { onProfileUpdatedListener(it) }
    }

    // call to open creditcard webview
    override fun onNotification(id: Int, obj: Any?) {
        super.onNotification(id, obj)

        // Only id 219 is handled. Its obj must be a CreditCardOption, or the cast throws
        // ClassCastException.
        when (id) {
            219 -> {
                openCreditCardWebView(obj as CreditCardOption)
            }
        }
    }

    /**
     * Missing data, or a missing extra, counts as an unsuccessful payment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE ->
                handleCreditCardResult(
                    resultCode,
                    data?.getBooleanExtra("is_success_update_credit_card", false)
                        ?: false
                )
        }
    }

    /**
     * Worked cases: RESULT_OK with success true calls update(). RESULT_OK with success false shows
     * the error alert and reloads the profile. Any other result code, such as a cancel, only
     * reloads. The progress dialog is shown first in every case.
     */
    private fun handleCreditCardResult(resultCode: Int, paymentSuccess: Boolean) {
        displayProgressDialog()

        if (resultCode == Activity.RESULT_OK) {
            if (paymentSuccess) {
                viewModel.update()
            } else {
                showAlertDialog(
                    message = ThirdPartyParamsError().let { transitErrorGenerator.getError(it) }
                )

                viewModel.getProfileAfterUpdateCreditCard()
            }
        } else {
            viewModel.getProfileAfterUpdateCreditCard()
        }
    }

    private fun openCreditCardWebView(creditCardOption: CreditCardOption) {
        // Nothing is launched while the fragment is detached from an activity.
        val context = activity ?: return
        val thirdPartyCreditCardActivityIntent = ThirdPartyCreditCardActivity.getIntent(
            context= context,
            url=creditCardOption.webViewUrl,
            validationUrl=creditCardOption.matchUrl,
            redirectionData=creditCardOption.webViewLoadData?.redirectionData,
            redirectionVersion=creditCardOption.webViewLoadData?.redirectionVersion,
            screenPin=false,
        )
        this.startActivityForResult(
            thirdPartyCreditCardActivityIntent,
            REQUEST_CODE
        )
    }

    override fun onStop() {
        super.onStop()
        // Sends whatever the profile currently holds, which may be null, every time the fragment
        // stops.
        NotificationCenter.notify(211, viewModel.profileLiveData.value)
    }


    /**
     * The two keys are checked independently, so one bundle may carry a product change, an enable
     * flag, or both.
     */
    private fun onParametersResult(requestKey: String, bundle: Bundle) {
        if (bundle.containsKey("product")) {
            val productCode = bundle.getString("product")
            viewModel.updateProduct(Product(productCode))
        }

        if (bundle.containsKey("all_conditions")) {
            val enable = bundle.getBoolean("all_conditions")
            // The button is enabled only while the child reports that all conditions are met.
            setEnableView(transitBinding.transitThirdPartyButton, enable)
        }

    }

    private fun onErrorListener(type: ErrorType) {
        hideProgressDialog()
        showTransitError(type)
    }

    private fun onAllowToEditListener(allowToEdit: Boolean) {
        transitBinding.transitThirdPartyButton.apply {
            // The button stays hidden until the first allow-to-edit value arrives.
            visibility = View.VISIBLE

            // When editing is allowed, the button runs the update, and its enabled state is left
            // to the "all_conditions" result. Otherwise it is forced enabled and only navigates
            // back.
            if (allowToEdit) {
                text = getTranslatedString(2131955915)
                setOnClickListener { onUpdateClicked() }
            } else {
                setEnableView(this, true)
                text = getTranslatedString(2131955858)
                setOnClickListener { activity?.onBackPressed() }
            }
        }
    }

    private fun onUpdateClicked() {
        displayProgressDialog()
        viewModel.update()
    }


    private fun onProductListener(product: Product) {
        hideProgressDialog()
        // Built from a translated prefix, a space and the product label. For example, a label of
        // "Gold" gives the prefix followed by " Gold".
        transitBinding.transitThirdPartyTitle.text =
            getTranslatedString(2131954100) + " ${product.label}"
        showParametersFragment(product = product)
    }

    private fun onProfileUpdatedListener(isUpdated: Boolean) {
        showConfirmPopup()
    }

    private fun showParametersFragment(product: Product) {
        // An existing parameters child is reused and only handed the new product, which keeps its
        // state. A new one is created only the first time.
        val existingFragment = childFragmentManager.findFragmentById(R.id.parameters_container)

        if (existingFragment is TransitParametersFragment) {
            existingFragment.product = product
        } else {
            childFragmentManager.beginTransaction().apply {
                replace(R.id.parameters_container, TransitParametersFragment.newInstance(
                    originClassName = ThirdPartyAccountFragment::class.java.canonicalName,
                    product = product,
                    style = ContainerParametersStyle(
                        dividerStyle = CustomDivider.DividerStyle.ALIGN_RIGHT,
                        borderDividerStyle = ContainerTitleParameterView.BorderDividerStyle.FULL
                    )
                ), TransitParametersFragment::class.java.canonicalName)
                // commit() schedules the transaction rather than running it at once, so the new
                // child may not be found by findFragmentById until the transaction executes.
                commit()
            }
        }
    }

    @SuppressLint("ResourceType")
    private fun showConfirmPopup() {
        // Nothing is shown when the fragment has no context.
        context?.let { context ->
            Popup(context, uiParams).apply {
                setMessage(R.string.flowmobile_profile_dialog_modify)
                // The positive button only dismisses the dialog. It reuses the same translated
                // label as the go-back button.
                setPositiveButton(
                    getTranslatedString(2131955858),
                    ::onDialogDismissListener
                )
                setNegativeButton(R.string.cancel)
                displayDialog(this)
            }
        }
    }

    companion object {
        /**
         * onActivityResult matches this code to recognise the credit card activity's result.
         */
        private const val REQUEST_CODE = 101
        private fun onDialogDismissListener(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}
