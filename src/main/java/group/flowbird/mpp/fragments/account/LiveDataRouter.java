/*
 * Connects five LiveData streams to static handlers on their owners, selected by the route kind
 * fixed at construction. Owners range from address and transit fragments to a QR code dialog and a
 * view model.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.CityTransitFragment;
import group.flowbird.transit.fragment.dialog.QrCodeDialog;
import group.flowbird.transit.fragment.viewpager.ActiveTicketTransitListFragment;
import group.flowbird.transit.viewmodel.TransfolioServiceInfoViewModel;

import java.util.List;

// LiveData router (5 dispatches).
public final class LiveDataRouter implements Observer {
    public final int routeKind;
    public final Object owner;

    public LiveDataRouter(Object owner, int routeKind) {
        this.routeKind = routeKind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        int routeKind = this.routeKind;
        Object owner = this.owner;
        // Each branch casts the emitted value to its own type: an HTTP result, a raw list, a
        // Float, a Boolean or an error type. The observed stream must therefore match the kind.
        switch (routeKind) {
            case 0:
				BaseAddressFragment.onAddressResult((BaseAddressFragment) owner, (HttpResult) value);
        		return;

            case 1:
				CityTransitFragment.onListChanged((CityTransitFragment) owner, (List) value);
        		return;

            case 2:
				QrCodeDialog.onValueChanged((QrCodeDialog) owner, (Float) value);
        		return;

            case 3:
				ActiveTicketTransitListFragment.onFlagChanged((ActiveTicketTransitListFragment) owner, (Boolean) value);
        		return;

            // Every kind other than 0 to 3 ends here, with a view model as owner.
            default:
				TransfolioServiceInfoViewModel.onError((TransfolioServiceInfoViewModel) owner, (ErrorType) value);
        		return;
        }
    }
}
