/*
 * Receives observed values and forwards each one to a static handler picked by kind, casting the
 * stored target and the new value to the types that handler expects. Kind 0 differs: the target is
 * itself a Function1, handed with the value to LifecycleKt.observeWith. Kinds 1 to 8 each name a
 * fragment or view handler, and any other kind goes to the expired ticket list handler.
 */
package com.garlato.navitia.sdk.engine.design.extension;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.account_setup.PaymentStepFragment;
import group.flowbird.mpp.fragments.epurse.EPurseTopUpFragment;
import group.flowbird.mpp.model.models.PaymentMethodModel;
import group.flowbird.mpp.model.pojo.map.pos.Pos;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.mpp.views.BottomSheetControlsView;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.PurchaseCategoryFragment;
import group.flowbird.transit.fragment.details.AdditionalDetailsTicketFragment;
import group.flowbird.transit.fragment.scanner.TransitQrScannerFragment;
import group.flowbird.transit.fragment.services.ServicesFragment;
import group.flowbird.transit.fragment.viewpager.ExpiredTicketTransitListFragment;

import j$.time.OffsetDateTime;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LiveDataObserverDispatcher implements Observer {
    public final int kind;
    /**
     * Either a Function1 for kind 0 or the owning fragment or view for the other kinds.
     */
    public final Object target;

    public LiveDataObserverDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    
    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                LifecycleKt.observeWith(value, (Function1) this.target);
                return;
            case 1:
                ParkingMapFragment.forwardEndTimeObserved((ParkingMapFragment) this.target, (OffsetDateTime) value);
                return;
            case 2:
                PaymentStepFragment.handlePaymentError((PaymentStepFragment) this.target, (ParkeonApiError) value);
                return;
            case 3:
                EPurseTopUpFragment.handlePaymentMethod((EPurseTopUpFragment) this.target, (PaymentMethodModel) value);
                return;

            case 4:
                BottomSheetControlsView.dispatchPosChanged((BottomSheetControlsView) this.target, (Pos) value);
                return;
            case 5:
                // Cases 5, 6 and the default cast only to raw List, so element types are not
                // checked here.
                PurchaseCategoryFragment.handleCategoryList((PurchaseCategoryFragment) this.target, (List) value);
                return;
            case 6:
                AdditionalDetailsTicketFragment.handleDetailsList((AdditionalDetailsTicketFragment) this.target, (List) value);
                return;
            case 7:
                TransitQrScannerFragment.handleScannerEnabled((TransitQrScannerFragment) this.target, (Boolean) value);
                break;
            case 8:
                ServicesFragment.handleServiceError((ServicesFragment) this.target, (ErrorType) value);
                return;
            default:
                ExpiredTicketTransitListFragment.dispatchRemovedTickets((ExpiredTicketTransitListFragment) this.target, (List) value);
                break;
        }

    }
}
