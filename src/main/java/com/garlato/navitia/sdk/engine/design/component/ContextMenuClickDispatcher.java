/*
 * Routes each click to one of several static handlers, chosen by the kind fixed at construction.
 * The stored listener is cast to that handler's owning type and passed along with the clicked
 * view. Kinds 0 to 3 each have their own handler, and every other value goes to the registration
 * language handler.
 */
package com.garlato.navitia.sdk.engine.design.component;

import android.view.View;

import group.flowbird.mpp.fragments.BaseCircularPaymentFragment;
import group.flowbird.mpp.fragments.EvCircularPaymentFragment;
import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;
import group.flowbird.mpp.fragments.registration.BasePrivateRegistrationFragment;

public final class ContextMenuClickDispatcher implements View.OnClickListener {
    public final int kind;
    /**
     * Its runtime type must match the cast for kind, or the click throws ClassCastException.
     */
    public final View.OnCreateContextMenuListener listener;

    public ContextMenuClickDispatcher(View.OnCreateContextMenuListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(View param) {
        switch (kind) {
            case 0:
                CustomDialog.handleDialogClick((CustomDialog) listener, param);
                break;
            case 1:
                BaseCircularPaymentFragment.handleCircularPaymentClick((BaseCircularPaymentFragment) listener, param);
                break;
            case 2:
                EvCircularPaymentFragment.handleEvClick((EvCircularPaymentFragment) listener, param);
                break;
            case 3:
                AddDirectDebitFragment.handleDirectDebitClick((AddDirectDebitFragment) listener, param);
                break;
            default:
                BasePrivateRegistrationFragment.onLanguageButtonClick((BasePrivateRegistrationFragment) listener, param);
                break;
        }
    }
}
