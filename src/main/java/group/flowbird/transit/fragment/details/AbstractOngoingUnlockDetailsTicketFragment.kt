/*
 * Shows an active unlock ticket for subclasses that supply the toolbar, the shared details layout
 * and the start-new-ride button. onCreate turns the "product" argument into a BoughtProduct for
 * the view model, and onViewCreated reads it back to fill the label and end date and to wire the
 * button to model.startNewRide. goToQrScanner starts the scanner activity for a result.
 */
package group.flowbird.transit.fragment.details

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.databinding.CommonActiveDetailsTicketTransitBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.transit.fragment.scanner.TransitQrScannerActivity
import group.flowbird.transit.utils.expiredUiDate
import group.flowbird.transit.viewmodel.UnlockDetailsTicketViewModel
import lordeno.response.model.datablock.BoughtProduct

/**
 * An active unlock ticket (argument "product", a BoughtProduct) with its start-new-ride action,
 * which opens the QR scanner for a vehicle.
 */
abstract class AbstractOngoingUnlockDetailsTicketFragment : HeaderAbstractFragment() {

    protected val model: UnlockDetailsTicketViewModel by viewModels()

    abstract val commonDetailsViewBinding: CommonActiveDetailsTicketTransitBinding
    abstract val toolbar: Toolbar
    abstract fun startNewRideActionView(): MButton

    @JvmName("getScreenBinding")
    fun getBinding(): ViewBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onViewCreated reads model.boughtProduct. Without the argument nothing
        // is set, the label is cleared and the date is left as the layout has it.
        arguments?.getString("product")?.let { model.setProduct(BoughtProduct(it)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? NoTitleActivity)?.setDefaultToolbar(toolbar)
        val product = model.boughtProduct
        val content = product?.dataBlock?.dataBlockContent
        commonDetailsViewBinding.activeTicketLabel.text = product?.dataBlockInfo?.label ?: content?.label
        // The end date line is written only when the ticket has one: the active_on text, then the
        // date formatted by expiredUiDate.
        content?.dataBlockData?.endDate?.let {
            commonDetailsViewBinding.activeTicketEndDate.text = "${getTranslatedString(R.string.active_on)} ${it.expiredUiDate(requireContext())}"
        }
        startNewRideActionView().apply {
            text = getTranslatedString(R.string.transit_start_new_ride)
            setOnClickListener { model.startNewRide() }
        }
    }

    fun goToQrScanner(product: BoughtProduct) {
        // A detached fragment has no activity, so the call does nothing.
        val context = activity ?: return
        // The scanner's answer comes back to this fragment's onActivityResult under
        // REQUEST_SCANNER.
        startActivityForResult(TransitQrScannerActivity.getIntent(context, product), REQUEST_SCANNER)
    }

    companion object {
        const val REQUEST_SCANNER = 102
    }
}
