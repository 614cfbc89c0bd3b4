/*
 * Dispatches each LiveData emission to one of seven fragment handlers according to kind. The
 * stored fragment is narrowed from its base type, and the value is cast per branch to an
 * HttpResult, String, List, Kotlin Triple, UnlockResult or ErrorType. Because the class is shared
 * across screens, the kind given at construction must match both the fragment passed in and the
 * type of LiveData the observer is attached to. A mismatch surfaces as ClassCastException on the
 * first value.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.PurchaseCategoryFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.details.CommonActiveTicketDetailsFragment;
import group.flowbird.transit.fragment.scanner.TransitQrScannerFragment;
import group.flowbird.transit.fragment.scanner.UnlockResult;
import group.flowbird.transit.fragment.services.ThirdPartyAccountFragment;
import group.flowbird.transit.fragment.viewpager.ExpiredTicketTransitListFragment;

import java.util.List;

import kotlin.Triple;

public final class AccountTripleObserver implements Observer {
    public final int kind;
    public final ScreenTrackAbstractFragment fragment;

    public AccountTripleObserver(ScreenTrackAbstractFragment screenTrackAbstractFragment, int i) {
        this.kind = i;
        this.fragment = screenTrackAbstractFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        ScreenTrackAbstractFragment screenTrackAbstractFragment = this.fragment;
        // Kinds 0 to 5 each have their own case; 6 and every other value go to the expired ticket
        // list's error handler.
        switch (i) {
            case 0:
                AccountFacebookFragment.onHttpResultChanged((AccountFacebookFragment) screenTrackAbstractFragment, (HttpResult) obj);
                return;
            case 1:
                PurchaseCategoryFragment.onStringChanged((PurchaseCategoryFragment) screenTrackAbstractFragment, (String) obj);
                return;
            case 2:
                TransitTicketBuyPassCartFragment.onProductsReceivedAccess((TransitTicketBuyPassCartFragment) screenTrackAbstractFragment, (List) obj);
                return;
            case 3:
                CommonActiveTicketDetailsFragment.onTripleChanged((CommonActiveTicketDetailsFragment) screenTrackAbstractFragment, (Triple) obj);
                return;
            case 4:
                TransitQrScannerFragment.handleUnlockResult((TransitQrScannerFragment) screenTrackAbstractFragment, (UnlockResult) obj);
                return;
            case 5:
                // Kind 5 and the default both consume ErrorType values but reach different
                // fragments, so kind alone decides which screen reacts to the error.
                ThirdPartyAccountFragment.onErrorListener((ThirdPartyAccountFragment) screenTrackAbstractFragment, (ErrorType) obj);
                return;
            default:
                ExpiredTicketTransitListFragment.dispatchTransitError((ExpiredTicketTransitListFragment) screenTrackAbstractFragment, (ErrorType) obj);
                return;
        }
    }
}
