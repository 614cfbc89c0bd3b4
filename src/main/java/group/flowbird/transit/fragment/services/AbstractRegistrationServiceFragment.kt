/*
 * Base screen for registering to a service, built around a register button and two products.
 * onCreate passes the product and the picked product from the arguments to the view model.
 * onViewCreated wires the button, four observers and the parameters result listener. Each
 * registration-service emission fills the subclass UI and replaces the embedded parameters
 * fragment, whose results update the product and gate the register button. The progress dialog
 * shown on register is hidden by the error, field-error or success observer, and success also
 * leaves the screen.
 */
package group.flowbird.transit.fragment.services

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import lordeno.response.model.Product
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.transit.customview.ContainerParametersStyle
import group.flowbird.transit.customview.ContainerTitleParameterView
import group.flowbird.transit.customview.CustomDivider
import group.flowbird.transit.fragment.TransitParametersFragment
import group.flowbird.transit.utils.view.setEnableView
import group.flowbird.transit.utils.view.setVisibleView
import group.flowbird.transit.viewmodel.RegistrationServiceViewModel

abstract class AbstractRegistrationServiceFragment : HeaderAbstractFragment() {

    /**
     * Lazily created and scoped to this fragment. onCreate feeds it before any view observer
     * attaches, and LiveData delivers the latest value when observation starts.
     */
    protected val viewModel: RegistrationServiceViewModel by viewModels()

    abstract val toolbar: Toolbar

    abstract fun initUI()
    abstract fun initUIWithData(service: Product)
    abstract fun registerBtn(): Button?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            val product = Product(getString("product"))
            val pickedProduct = Product(getString("picked_product"))
            viewModel.proceedRegistrationService(product, pickedProduct)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? NoTitleActivity)?.setDefaultToolbar(toolbar)

        initUI()
        setupRegisterButton()
        observeRegisterService()
        observeRegisterSuccess()
        observeErrors()
        observeRegistrationFieldErrors()

        childFragmentManager.setFragmentResultListener("parameters_request_code", viewLifecycleOwner, parametersResultListener)
    }

    private fun setupRegisterButton() {
        registerBtn()?.run {
            // register button label
            text = getTranslatedString(2131955874)
            setVisibleView(true)
            // Starts disabled, and only the parameters result listener can enable it, once both
            // condition flags arrive true.
            setEnableView(false)
            applyColorOnButton(this, uiParams.accent100)
            setOnClickListener {
                // Shown before register so that whichever observer answers can hide it.
                displayProgressDialog()
                viewModel.register()
            }
        }
    }

    private fun observeErrors() {
        viewModel.getError.observe(viewLifecycleOwner) { errorType ->
            hideProgressDialog()
            showTransitError(errorType)
        }
    }

    private fun observeRegistrationFieldErrors() {
        // The field error text itself is ignored, and the user always sees one generic translated
        // message.
        viewModel.registrationFieldError.observe(viewLifecycleOwner) { _: String? ->
            hideProgressDialog()
            // generic registration field error message
            showTransitError(getTranslatedString(2131955904))
        }
    }

    private fun observeRegisterService() {
        viewModel.registerServiceLiveData.observe(viewLifecycleOwner) { product: Product ->
            initUIWithData(product)
            showTransitParameters(product)
        }
    }

    private fun observeRegisterSuccess() {
        viewModel.registerSuccessLiveData.observe(viewLifecycleOwner) {
            hideProgressDialog()
            // Leaves the screen before notifying, and passes the canonical_name argument, which
            // may be null, as the payload.
            activity?.onBackPressed()
            NotificationCenter.notify(
                203,
                arguments?.get("canonical_name")
            )
        }
    }

    private val parametersResultListener = FragmentResultListener { _, bundle ->
        if (bundle.containsKey("product"))
            viewModel.updateProduct(Product(bundle.getString("product")))

        // Both flags must be present, so a bundle with only one leaves the button state unchanged.
        // Example: both true enables it, and either one false disables it.
        if (bundle.containsKey("all_conditions") &&
            bundle.containsKey("all_mandatory")
        ) {
            registerBtn()?.setEnableView(bundle.getBoolean("all_conditions") && bundle.getBoolean("all_mandatory"))
        }
    }

    private fun showTransitParameters(product: Product) {
        val transaction = childFragmentManager.beginTransaction()
        // container view that hosts the parameters fragment
        val id: Int = 2131363535
        transaction.replace(
            id,
            TransitParametersFragment.newInstance(
                AbstractRegistrationServiceFragment::class.java.canonicalName,
                product,
                ContainerParametersStyle(
                    dividerStyle = CustomDivider.DividerStyle.ALIGN_RIGHT,
                    borderDividerStyle = ContainerTitleParameterView.BorderDividerStyle.FULL
                )
            ), TransitParametersFragment::class.java.canonicalName
        )
        transaction.commit()
    }
}
