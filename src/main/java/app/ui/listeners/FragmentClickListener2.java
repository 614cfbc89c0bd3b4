/*
 * Sends a click to one of thirteen static handlers chosen by the kind given at construction,
 * always passing the single stored target and the clicked view. Kinds 0 through 11 each name one
 * class and every other value takes the default. The target is cast only when a click arrives, so
 * building an instance with a target that does not match its kind compiles and constructs fine but
 * throws ClassCastException on the first click.
 */
package app.ui.listeners;

import android.view.View;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.FavoriteModalBottomSheetDialogFragment;

import group.flowbird.mpp.activities.OverlayTutorialActivity;
import group.flowbird.mpp.fragments.BaseMapFiltersFragment;
import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.account.AccountCompanyFragment;
import group.flowbird.mpp.fragments.account.MyPersonalDataFragment;
import group.flowbird.mpp.fragments.confirmation.EditNoteToTransactionFragment;
import group.flowbird.mpp.fragments.more.FineSearchFragment;
import group.flowbird.mpp.fragments.save_payment_method.SavePaymentMethodFragment;
import group.flowbird.mpp.views.BottomSheetControlsView;
import group.flowbird.transit.fragment.details.ActiveDetailsTicketFragment;
import group.flowbird.transit.fragment.scanner.TransitQrScannerFragment;
import group.flowbird.transit.fragment.viewpager.AllTicketsTransitAbstractFragment;

public final class FragmentClickListener2 implements View.OnClickListener {
    /**
     * Selects the handler; it is final, so an instance always routes to the same one.
     */
    public final int switching_field;
    /**
     * Typed as Object because the class it must be varies by kind, from
     * FavoriteModalBottomSheetDialogFragment for 0 to TransitQrScannerFragment for 11.
     */
    public final Object target;

    /**
     * For example, new FragmentClickListener2(fragment, 6) calls
     * EditNoteToTransactionFragment.onDeleteClick(fragment, view) on each click.
     */
    public FragmentClickListener2(Object target, int kind) {
        this.switching_field = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.switching_field;
        Object target = this.target;
        switch (kind) {
            // Any kind outside 0 to 11, such as 12 or -1, calls
            // AllTicketsTransitAbstractFragment.onViewClicked, so the target must be of that
            // class.
            default: {
            	AllTicketsTransitAbstractFragment.onViewClicked((AllTicketsTransitAbstractFragment)target, view);
                break;
            }
            case 11: {
                TransitQrScannerFragment.handleBackClick((TransitQrScannerFragment)target, view);
                break;
            }
            case 10: {
                ActiveDetailsTicketFragment.onViewClicked((ActiveDetailsTicketFragment)target, view);
                break;
            }
            case 9: {
            	BottomSheetControlsView.dispatchReservationModeClicked((BottomSheetControlsView)target, view);
                break;
            }
            case 8: {
            	SavePaymentMethodFragment.onViewClicked((SavePaymentMethodFragment)target, view);
                break;
            }
            case 7: {
            	FineSearchFragment.onViewClicked((FineSearchFragment)target, view);
                break;
            }
            case 6: {
                EditNoteToTransactionFragment.onDeleteClick((EditNoteToTransactionFragment)target, view);
                break;
            }
            case 5: {
                MyPersonalDataFragment.onViewClicked((MyPersonalDataFragment)target, view);
                break;
            }
            case 4: {
            	AccountCompanyFragment.onViewClicked((AccountCompanyFragment)target, view);
                break;
            }
            case 3: {
            	ParkingMapFragment.forwardVerifyEmailClick((ParkingMapFragment)target, view);
                break;
            }
            case 2: {
                BaseMapFiltersFragment.onViewClicked((BaseMapFiltersFragment)target, view);
                break;
            }
            case 1: {
                OverlayTutorialActivity.onViewClicked((OverlayTutorialActivity)target, view);
                break;
            }
            // This is the last label, so falling off the end of the switch takes the place of a
            // break.
            case 0: {
            	FavoriteModalBottomSheetDialogFragment.w((FavoriteModalBottomSheetDialogFragment)target, view);
            }
        }
    }
}
