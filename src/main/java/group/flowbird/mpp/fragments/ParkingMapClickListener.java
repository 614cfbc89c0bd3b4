/*
 * Click listener whose two untyped fields are read differently for each kind. They are passed with
 * the clicked view to handlers for ongoing parking actions, phone number input, parking pressure
 * on the map and EVPosDetails.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.MainActivity;
import group.flowbird.mpp.initializers.pos.EVPosDetails;
import group.flowbird.mpp.initializers.pos.PosDetailsInitData;
import group.flowbird.mpp.model.offstreet.models.OngoingParkingViewData;

import kotlin.jvm.functions.Function1;

public final class ParkingMapClickListener implements View.OnClickListener {
    public final int kind;
    public final Object allDataInLot;
    public final Object fragment;

    @Override
    public final void onClick(View view) {
        // Kind 0 reads allDataInLot as parking view data, 1 as an activity, 2 as the MainActivity,
        // and any other value as a Kotlin one-argument function; fragment is cast to the other
        // parameter type in each case.
        switch (this.kind) {
            case 0:
                AbstractParkingsFragment.ParkingViewHolder.onOngoingParkingActionClick((AbstractParkingsFragment) this.fragment, (OngoingParkingViewData) this.allDataInLot, view);
                break;
            case 2:
                ParkingMapFragment.forwardParkingPressureClick((MainActivity) this.allDataInLot, (ParkingMapFragment) this.fragment, view);
                break;
            default:
                EVPosDetails.onPosDetailsClick((Function1) this.allDataInLot, (PosDetailsInitData) this.fragment, view);
                break;
            case 1:
                InputPhoneNumberFragment.onPhoneNumberClick((AbstractActivity) this.allDataInLot, (InputPhoneNumberFragment) this.fragment, view);
                break;
        }
    }

    public ParkingMapClickListener(final int kind, final Object allDataInLot, final Object fragment) {
        this.kind = kind;
        this.allDataInLot = allDataInLot;
        this.fragment = fragment;
    }
}
