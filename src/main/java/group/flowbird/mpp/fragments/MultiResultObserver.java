/*
 * Passes each observed value, with the stored fragment, to one of ten static handlers picked by
 * caseIndex. Unlike the other observers here, the fragment field is typed BaseDownloadPdfFragment,
 * so every screen reached through this class must extend it, and each branch narrows it further to
 * its own concrete fragment. The value cast per branch ranges from ParkeonApiError and HttpResult
 * to a kotlin Pair, a view-model nested type and an Integer.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;
import lordeno.response.model.datablock.BoughtProduct;

import group.flowbird.mpp.fragments.account.BaseReminderFragment;
import group.flowbird.mpp.fragments.account.productOrder.AccountProductOrderCartFragment;
import group.flowbird.mpp.fragments.bookmarks.BookmarkEditFragment;
import group.flowbird.mpp.fragments.vehicles.UpdatePlateVehicleListFragment;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.details.UnlockActiveDetailsTicketFragment;
import group.flowbird.transit.fragment.services.AbstractRegistrationServiceFragment;
import group.flowbird.transit.fragment.services.TransfolioServiceInfoFragment;
import group.flowbird.transit.fragment.viewpager.TransitFragment;
import group.flowbird.transit.viewmodel.TransitParametersViewModel;

import java.util.List;

import kotlin.Pair;

// Shared LiveData observer; caseIndex selects which handler receives the value.
public final class MultiResultObserver implements Observer {
    public final int caseIndex;
    /**
     * Narrowed in each branch; a fragment that is a BaseDownloadPdfFragment but not the branch's
     * concrete type throws ClassCastException on the first emission.
     */
    public final BaseDownloadPdfFragment fragment;

    public MultiResultObserver(BaseDownloadPdfFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        int caseIndex = this.caseIndex;
        BaseDownloadPdfFragment fragment = this.fragment;
        // Values 0 through 8 map one to one onto handlers; 9 and anything else, including
        // negatives, go to the TransitFragment Integer handler.
        switch (caseIndex) {
            case 0: BasePayForParkingFragment.dispatchCallError((BasePayForParkingFragment) fragment, (ParkeonApiError) it); break;
            case 1: BaseReminderFragment.handleApiError((BaseReminderFragment) fragment, (ParkeonApiError) it); break;
            case 2: AccountProductOrderCartFragment.handleHttpResult((AccountProductOrderCartFragment) fragment, (HttpResult) it); break;
            case 3: BookmarkEditFragment.onListChanged((BookmarkEditFragment) fragment, (List) it); break;
            // The Pair is cast raw, so its component types are not checked here and only surface
            // inside the handler.
            case 4: UpdatePlateVehicleListFragment.handlePairResult((UpdatePlateVehicleListFragment) fragment, (Pair) it); break;
            // The cast names a type nested in TransitParametersViewModel, tying this branch to
            // that view model's emitted value.
            case 5: TransitParametersFragment.onParametersConditionsChanged((TransitParametersFragment) fragment, (TransitParametersViewModel.ParametersConditionsAndMandatory) it); break;
            case 6: UnlockActiveDetailsTicketFragment.forwardStartNewRide((UnlockActiveDetailsTicketFragment) fragment, (BoughtProduct) it); break;
            case 7: AbstractRegistrationServiceFragment.onProductLoaded((AbstractRegistrationServiceFragment) fragment, (Product) it); break;
            case 8: TransfolioServiceInfoFragment.onProductChanged((TransfolioServiceInfoFragment) fragment, (Product) it); break;
            default: TransitFragment.handleIntValue((TransitFragment) fragment, (Integer) it); break;
        }
    }
}
