/*
 * Sends a click to one of twelve static handlers chosen by the kind given at construction, passing
 * the single stored target and the clicked view. Kinds 0 through 10 each map to one class and all
 * other values take the default. The target is cast only inside onClick, so a target that does not
 * match its kind throws ClassCastException on the first click, not at construction.
 */
package app.ui.listeners;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.OccupancyBottomSheetFragment;

import group.flowbird.mpp.fragments.MessageSentFragment;
import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.account.AccountInformationFragment;
import group.flowbird.mpp.fragments.base_recycler.AbstractPagingRecyclerFragment;
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationFragment;
import group.flowbird.mpp.fragments.offstreet.OffStreetPayForParkingFragment;
import group.flowbird.mpp.fragments.registration.AbstractRegistrationFragment;
import group.flowbird.mpp.fragments.tutorial.OptionsFragment;
import group.flowbird.transit.customview.NumberPlusMinusView;
import group.flowbird.transit.fragment.services.ThirdPartyAccountFragment;

public final class OptionsClickListener implements View.OnClickListener {
    /**
     * Final, so the handler an instance calls never changes after construction.
     */
    public final int switching_field;
    public final Object target;

    /**
     * Target comes before kind; for example, new OptionsClickListener(fragment, 9) calls
     * OptionsFragment.onViewClicked(fragment, view) on every click.
     */
    public OptionsClickListener(Object target, int kind) {
        this.switching_field = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.switching_field;
        Object target = this.target;
        switch (kind) {
            // Any kind outside 0 to 10, such as 11 or -1, reaches
            // ThirdPartyAccountFragment.onBackClickListener.
            default: {
            	ThirdPartyAccountFragment.onBackClickListener((ThirdPartyAccountFragment)target, view);
                break;
            }
            case 10: {
            	NumberPlusMinusView.onViewClicked((NumberPlusMinusView)target, view);
                break;
            }
            case 9: {
            	OptionsFragment.onViewClicked((OptionsFragment)target, view);
                break;
            }
            case 8: {
            	AbstractRegistrationFragment.onViewClicked((AbstractRegistrationFragment)target, view);
                break;
            }
            case 7: {
            	OffStreetPayForParkingFragment.onViewClicked((OffStreetPayForParkingFragment)target, view);
                break;
            }
            case 6: {
            	CreditCardRegistrationFragment.onViewClicked((CreditCardRegistrationFragment)target, view);
                break;
            }
            // Kind 5 calls a method on the nested NetworkStateItemViewHolder class but casts the
            // target to the enclosing AbstractPagingRecyclerFragment.
            case 5: {
            	AbstractPagingRecyclerFragment.NetworkStateItemViewHolder.onViewClicked((AbstractPagingRecyclerFragment)target, view);
                break;
            }
            case 4: {
            	AccountInformationFragment.onOtherViewClicked((AccountInformationFragment)target, view);
                break;
            }
            case 3: {
            	ParkingMapFragment.onViewClicked((ParkingMapFragment)target, view);
                break;
            }
            case 2: {
            	MessageSentFragment.onViewClicked((MessageSentFragment)target, view);
                break;
            }
            case 1: {
            	OccupancyBottomSheetFragment.w((OccupancyBottomSheetFragment)target, view);
                break;
            }
            // This is the last branch, so control leaves the switch without a break.
            case 0: {
            	JourneysFragment.A((JourneysFragment)target, view);
            }
        }
    }
}
