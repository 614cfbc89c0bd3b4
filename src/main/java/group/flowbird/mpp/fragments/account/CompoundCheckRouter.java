/*
 * Forwards a compound button's checked change either to the reminder handler or to the card
 * registration handler, as chosen by the route kind fixed when the listener was built.
 */
package group.flowbird.mpp.fragments.account;

import android.widget.CompoundButton;

import group.flowbird.mpp.databinding.CardRegistrationBinding;
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationFragment;

// Compound check router (2 dispatches).
public final class CompoundCheckRouter implements CompoundButton.OnCheckedChangeListener {
    public final int routeKind;
    public final Object owner;

    public CompoundCheckRouter(Object owner, int routeKind) {
        this.routeKind = routeKind;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int routeKind = this.routeKind;
        Object owner = this.owner;
        // Route kind 0 expects a BaseReminderFragment owner, and any other value expects a
        // CardRegistrationBinding, so a mismatched owner throws ClassCastException at the cast.
        switch (routeKind) {
            case 0:
				BaseReminderFragment.onReminderCheckedChanged((BaseReminderFragment) owner, button, isChecked);
        		return;

            default:
				CreditCardRegistrationFragment.onCardCheckedChanged((CardRegistrationBinding) owner, button, isChecked);
        		return;
        }
    }
}
