package group.flowbird.mpp.parking.presentation

import android.content.Context
import group.flowbird.mpp.fragments.PaymentSummaryFragment
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.model.pojo.events.Event
import group.flowbird.mpp.viewModel.parkingmap.ParkingMapViewModel

/**
 * Follows the map's parking flow on the screen: an ended period shows its message through
 * onExpiredCreation; a flow ready for payment opens the payment summary (with the event and the
 * period's duration in seconds).
 */
fun ScreenTrackAbstractFragment.observeParkingFlow(
    viewModel: ParkingMapViewModel,
    event: Event?,
    currentDuration: Long,
    onExpiredCreation: ((Context, Int) -> Unit)?,
) {
    viewModel.parkingFlow.observe(viewLifecycleOwner) { step ->
        when (step) {
            is ParkingMapViewModel.ParkingFlowStep.Expired -> context?.let { onExpiredCreation?.invoke(it, step.messageResId) }
            is ParkingMapViewModel.ParkingFlowStep.Summary -> {
                step.arguments.putParcelable(ARG_EVENT, event)
                step.arguments.putLong(ARG_DURATION, currentDuration)
                screenManager?.goToFragment(PaymentSummaryFragment::class.java.canonicalName, step.arguments, true)
            }
            null -> Unit
        }
        if (step != null) viewModel.parkingFlow.value = null
    }
}

private const val ARG_EVENT = "event"
private const val ARG_DURATION = "duration_seconds"
