/*
 * Shows a basket line's parameters through a child TransitParametersFragment and saves them. The
 * line is read from the product argument. The view model holds the edited copy, seeded only while
 * it is empty so edits survive recreation, and each form change sent under
 * TransitParametersFragment.REQUEST_KEY replaces it. Save passes the original line's id to
 * saveModification. The basket the view model then publishes is sent as notification 204, and the
 * screen pops.
 */
package group.flowbird.transit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.R
import group.flowbird.mpp.databinding.TransitThirdPartyRegistrationBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.transit.customview.ContainerParametersStyle
import group.flowbird.transit.customview.ContainerTitleParameterView
import group.flowbird.transit.customview.CustomDivider
import group.flowbird.transit.viewmodel.TransitModifyViewModel
import lordeno.response.model.Product

/**
 * Edits the parameters of a basket line (argument "product"); Save puts the edited product in
 * the basket in place of the line, tells the checkout the new basket (notification 204) and goes
 * back to it.
 */
class TransitModifyFragment : HeaderAbstractFragment() {

    private val viewModel by viewModels<TransitModifyViewModel>()

    private val modifyBinding get() = binding as TransitThirdPartyRegistrationBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitThirdPartyRegistrationBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the argument, nothing on the screen is set up.
        val line = arguments?.getString(ARG_PRODUCT)?.let { Product(it) } ?: return
        // Seeding happens only once. After recreation, the view model already holds the edited
        // product.
        if (viewModel.product.value == null) viewModel.updateProduct(line)
        modifyBinding.transitThirdPartyTitle.text = line.label
        // The listener is registered on childFragmentManager because the child posts to its
        // parentFragmentManager, which is this fragment's child manager. Each result replaces the
        // edited product.
        childFragmentManager.setFragmentResultListener(TransitParametersFragment.REQUEST_KEY, viewLifecycleOwner) { _, result ->
            result.getString(ARG_PRODUCT)?.let { viewModel.updateProduct(Product(it)) }
        }
        // The child is added only when it is absent, so a restored child keeps its own saved
        // product. The !! holds because the product was seeded just above. commitNow makes the
        // child present at once.
        if (childFragmentManager.findFragmentById(R.id.parameters_container) == null) {
            childFragmentManager.beginTransaction().replace(
                R.id.parameters_container, TransitParametersFragment.newInstance(
                    TransitModifyFragment::class.java.canonicalName, viewModel.product.value!!,
                    ContainerParametersStyle(
                        dividerStyle = CustomDivider.DividerStyle.ALIGN_CENTER,
                        borderDividerStyle = ContainerTitleParameterView.BorderDividerStyle.DIVIDER_WITH_BOTTOM_BORDER
                    )
                )
            ).commitNow()
        }
        modifyBinding.transitThirdPartyButton.apply {
            visibility = View.VISIBLE
            text = getTranslatedString(R.string.transit_modify_save)
            setOnClickListener {
                displayProgressDialog()
                // The argument line's id names the basket entry to replace, even after its
                // parameters are edited.
                viewModel.saveModification(line.id)
            }
        }
        // The dialog opened by Save is closed before notifying the checkout and leaving.
        viewModel.modifiedBasket.observe(viewLifecycleOwner) { basket ->
            hideProgressDialog()
            NotificationCenter.notify(BASKET_CHANGED, basket.jsonDataAsString)
            parentFragmentManager.popBackStack()
        }
        viewModel.getError.observe(viewLifecycleOwner) {
            hideProgressDialog()
            showTransitError(it)
        }
    }

    companion object {
        private const val ARG_PRODUCT = "product"

        /** NotificationCenter id: the basket (JSON) changed. */
        const val BASKET_CHANGED = 204
    }
}
