/*
 * Unlock variant of the ongoing ticket details screen. It inflates its own binding and hands the
 * base class the shared details section, the toolbar and the start-new-ride button through
 * overrides. When the model emits a product for a new ride, the screen opens the QR scanner with
 * that product.
 */
package group.flowbird.transit.fragment.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import lordeno.response.model.datablock.BoughtProduct
import group.flowbird.mpp.databinding.CommonActiveDetailsTicketTransitBinding
import group.flowbird.mpp.databinding.UnlockActiveDetailsTicketTransitBinding
import group.flowbird.mpp.translation.model.MButton

class UnlockActiveDetailsTicketFragment : AbstractOngoingUnlockDetailsTicketFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view lifecycle, so the scanner is only opened while the view
        // exists.
        model.observeStartNewRide().observe(viewLifecycleOwner) {
            onStartNewRideObserved(it)
        }
    }

    private fun onStartNewRideObserved(value: BoughtProduct) {
        goToQrScanner(value)
    }

    /**
     * The cast holds because initViewBinding inflates this binding type. The getter runs on every
     * access, so nothing is cached.
     */
    private val unlockBinding
        get() = getBinding() as UnlockActiveDetailsTicketTransitBinding

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        return UnlockActiveDetailsTicketTransitBinding.inflate(inflater, container, false)
    }

    /**
     * Exposes the shared active-details layout nested inside the unlock layout, so the base class
     * can fill it.
     */
    override val commonDetailsViewBinding: CommonActiveDetailsTicketTransitBinding
        get() = unlockBinding.transitCommonActiveDetailsTicket
    override val toolbar: Toolbar
        get() = unlockBinding.toolbar.root

    /**
     * Gives the base class the button that represents the start-new-ride action.
     */
    override fun startNewRideActionView(): MButton = unlockBinding.startNewRideBtn
}
