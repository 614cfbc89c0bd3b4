/*
 * Base screen for signing in to a service. On creation it passes the three products from its
 * arguments to the view model. Once the view exists, it wires the login button, the observers and
 * a listener for results from the embedded parameters fragment. Each product emission fills the
 * subclass UI and shows a new parameters fragment, whose results flow back through the listener to
 * update the product and enable or disable login. The progress dialog that loginAction shows is
 * hidden by either the error observer or the login-success observer. Subclasses supply the
 * toolbar, views, button and parameter style.
 */
package group.flowbird.transit.fragment.services

import android.os.Bundle
import android.view.View
import android.view.WindowManager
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
import group.flowbird.transit.fragment.TransitParametersFragment
import group.flowbird.transit.utils.view.setEnableView
import group.flowbird.transit.viewmodel.AuthorizationServiceViewModel

abstract class AbstractAuthorizationServiceFragment : HeaderAbstractFragment() {

    /**
     * Created lazily on first access and scoped to this fragment, so onCreate and the view
     * observers share one instance.
     */
    protected val viewModel: AuthorizationServiceViewModel by viewModels()

    abstract val toolBar: Toolbar?
    abstract fun initUI()
    abstract fun initUIWithData(service: Product)
    abstract fun loginBtn(): Button?
    abstract fun styleForParameters(): ContainerParametersStyle


    /**
     * Open so subclasses can change the login step. The dialog is shown first because the success
     * and error observers are what hide it.
     */
    open fun loginAction() {

        displayProgressDialog()

        viewModel.login()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            val product = Product(getString("product"))
            val registerProduct = Product(getString("register_service"))
            val pickedProduct = Product(getString("picked_product"))
            viewModel.proceedAuthorizationService(product, registerProduct, pickedProduct)
        }

        activity?.run {
            // Pans the window rather than resizing it when the soft keyboard opens.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? NoTitleActivity)?.setDefaultToolbar(toolBar)

        initUI()
        setupLoginButton()
        observeProduct()
        observeLoginSuccess()
        observeErrors()

        // Bound to the view lifecycle, so the listener is removed when the view is destroyed. The
        // key must match the one the child parameters fragment sets its result under.
        childFragmentManager.setFragmentResultListener("parameters_request_code", viewLifecycleOwner, parametersResultListener)
    }

    private fun setupLoginButton() {
        loginBtn()?.run {
            applyColorOnButton(this, uiParams.primary100)
            setOnClickListener { loginAction() }
        }
    }

    private fun observeErrors() {
        viewModel.getError.observe(viewLifecycleOwner) { errorType ->
            hideProgressDialog()
            showTransitError(errorType)
        }
    }

    private fun observeProduct() {
        viewModel.productLiveData.observe(viewLifecycleOwner) {
            initUIWithData(it)
            showTransitParameters(it)
        }
    }

    private fun observeLoginSuccess() {
        viewModel.loginSuccessData.observe(viewLifecycleOwner) {
            hideProgressDialog()
            NotificationCenter.notify(
                203,
                arguments?.get("canonical_name")
            )
        }
    }

    private val parametersResultListener = FragmentResultListener { _, bundle ->

        if (bundle.containsKey("product"))
            viewModel.updateProduct(Product(bundle.getString("product")))

        // Both flags must be present, otherwise the button keeps its current state. Example:
        // all_conditions true and all_mandatory false disables it.
        if (bundle.containsKey("all_conditions") &&
            bundle.containsKey("all_mandatory")
        ) {
            loginBtn()?.setEnableView(bundle.getBoolean("all_conditions") && bundle.getBoolean("all_mandatory"))
        }
    }

    private fun showTransitParameters(product: Product) {
        val transaction = childFragmentManager.beginTransaction()
        // container view that hosts the parameters fragment
        val id: Int = 2131363535
        // replace removes any earlier fragment in the container, so each new product emission
        // leaves exactly one parameters fragment shown.
        transaction.replace(
            id,
            TransitParametersFragment.newInstance(
                AbstractAuthorizationServiceFragment::class.java.canonicalName,
                product,
                styleForParameters()
            ), TransitParametersFragment::class.java.canonicalName
        )
        transaction.commit()
    }
}
