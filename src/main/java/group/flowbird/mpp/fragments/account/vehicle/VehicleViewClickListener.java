/*
 * Forwards every click on a view to AddVehicleFragment.ClickHandler.handleClick, together with the
 * stored one-argument callback that the handler can invoke.
 */
package group.flowbird.mpp.fragments.account.vehicle;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class VehicleViewClickListener implements View.OnClickListener {
    public final Function1 callback;

    public VehicleViewClickListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        AddVehicleFragment.ClickHandler.handleClick(view, this.callback);
    }
}
