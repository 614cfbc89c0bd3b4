/*
 * Routes each observed LiveData value to one of ten static handlers chosen by caseIndex, along
 * with a stored target. The target is Object since most branches expect a fragment or a dialog
 * while the default branch expects a MediatorLiveData, letting the same class feed a view model's
 * mediator as well as screens. Each branch casts the incoming value to its own type, such as a
 * rate plan, a Bitmap or a Boolean, so the index fixes both the receiver type and the value type.
 */
package group.flowbird.mpp.fragments;

import android.graphics.Bitmap;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.account_setup.BillingAddressStepFragment;
import group.flowbird.mpp.fragments.parking.ParkingItemsInfo;
import group.flowbird.mpp.fragments.payment.BasePaymentTypeListFragment;
import group.flowbird.mpp.fragments.vehicles.VehicleListFragment;
import group.flowbird.mpp.model.rateplan.RatePlanModel;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.fragment.BuyAgainFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.dialog.QrCodeDialog;
import group.flowbird.transit.fragment.viewpager.ActiveTicketTransitListFragment;
import group.flowbird.transit.viewmodel.ThirdPartyAccountViewModel;

import java.util.List;

// Shared LiveData observer; caseIndex selects which handler receives the value.
public final class MixedDataObserver implements Observer {
    public final int caseIndex;
    /**
     * Must match the cast in the branch for caseIndex; for 9, any larger value or a negative one
     * it must be a MediatorLiveData.
     */
    public final Object target;

    public MixedDataObserver(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onChanged(Object it) {
        int caseIndex = this.caseIndex;
        Object target = this.target;
        // Indexes 4, 6 and 8 all carry Boolean values but go to three different screens, so the
        // index, not the value type, decides the receiver.
        switch (caseIndex) {
            case 0: BaseRatePlanFragment.onRatePlanChanged((BaseRatePlanFragment) target, (RatePlanModel) it); break;
            case 1: ParkingMapFragment.forwardParkingItems((ParkingMapFragment) target, (ParkingItemsInfo) it); break;
            case 2: BillingAddressStepFragment.onStepResult((BillingAddressStepFragment) target, (HttpResult) it); break;
            case 3: BasePaymentTypeListFragment.onPaymentTypesChanged((BasePaymentTypeListFragment) target, (List) it); break;
            case 4: VehicleListFragment.initialLoadChanged((VehicleListFragment) target, (Boolean) it); break;
            case 5: BuyAgainFragment.onProductChanged((BuyAgainFragment) target, (Product) it); break;
            case 6: TransitTicketBuyPassCartFragment.setupPurchaseButtonAccess((TransitTicketBuyPassCartFragment) target, (Boolean) it); break;
            case 7: QrCodeDialog.onQrCodeBitmap((QrCodeDialog) target, (Bitmap) it); break;
            case 8: ActiveTicketTransitListFragment.onLoadingChanged((ActiveTicketTransitListFragment) target, (Boolean) it); break;
            // A null value passes the Product cast unchanged and reaches the handler as null.
            default: ThirdPartyAccountViewModel.refreshEditableState((MediatorLiveData) target, (Product) it); break;
        }
    }
}
