package group.flowbird.mpp.parking.presentation

import android.content.Context
import group.flowbird.mpp.fragments.PaymentSummaryFragment
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.fragments.parking.StatusListFragment
import group.flowbird.mpp.model.pojo.events.Event
import group.flowbird.mpp.viewModel.parkingmap.ParkingMapViewModel

/** A view model whose parking flow a screen follows (the map's, the user-type list's). */
interface ParkingFlowSource {
    val parkingFlow: MutableLiveData<ParkingMapViewModel.ParkingFlowStep?>
}

/**
 * Follows a parking flow on the screen: an ended period shows its message through
 * onExpiredCreation; a point of sale with several user types opens the user-type list; a flow
 * ready for payment opens the payment summary (with the event and the period's duration in
 * seconds, where the screen gives them).
 */
fun ScreenTrackAbstractFragment.observeParkingFlow(
    viewModel: ParkingFlowSource,
    event: Event? = null,
    currentDuration: Long? = null,
    onExpiredCreation: ((Context, Int) -> Unit)? = null,
) {
    viewModel.parkingFlow.observe(viewLifecycleOwner) { step ->
        when (step) {
            is ParkingMapViewModel.ParkingFlowStep.Expired -> context?.let { onExpiredCreation?.invoke(it, step.messageResId) }
            is ParkingMapViewModel.ParkingFlowStep.UserTypes -> {
                step.arguments.putPeriod(event, currentDuration)
                screenManager?.goToFragment(StatusListFragment::class.java.canonicalName, null, true)
            }
            is ParkingMapViewModel.ParkingFlowStep.Summary -> {
                step.arguments.putPeriod(event, currentDuration)
                screenManager?.goToFragment(PaymentSummaryFragment::class.java.canonicalName, step.arguments, true)
            }
            null -> Unit
        }
        if (step != null) viewModel.parkingFlow.value = null
    }
}

private fun Bundle.putPeriod(event: Event?, currentDuration: Long?) {
    event?.let { putParcelable(ARG_EVENT, it) }
    currentDuration?.let { putLong(ARG_DURATION, it) }
}

private const val ARG_EVENT = "event"
private const val ARG_DURATION = "duration_seconds"
