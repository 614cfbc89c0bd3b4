/*
 * Forwards a compound button's checked change to one of two static handlers, chosen by the route
 * kind fixed at construction, and passes the stored owner cast to the type that handler takes.
 */
package group.flowbird.mpp.fragments.account;

import android.widget.CompoundButton;

import group.flowbird.mpp.holders.SwitchListItemModel;

// Generic checked-change router (2 dispatches).
public final class CheckedChangeRouter implements CompoundButton.OnCheckedChangeListener {
    public final int routeKind;
    public final Object owner;

    public CheckedChangeRouter(Object owner, int routeKind) {
        this.routeKind = routeKind;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int routeKind = this.routeKind;
        Object owner = this.owner;
        // Only 0 selects the notification handler, and every other value falls to the switch item
        // handler. An owner of the wrong type throws ClassCastException at the cast.
        switch (routeKind) {
            case 0:
				BaseAccountNotificationFragment.onNotificationCheckedChanged((BaseAccountNotificationFragment) owner, button, isChecked);
        		return;

            default:
				PreferenceListFragment.SwitchViewHolder.onSwitchCheckedChanged((SwitchListItemModel) owner, button, isChecked);
        		return;
        }
    }
}
