/*
 * Routes each click to a static handler chosen by kind, passing the stored target and an extra
 * object, each cast to the type that handler expects, along with the clicked view. Kinds 0 to 3
 * have their own handlers, and any other value reaches the ticket modify handler. The constructor
 * takes kind first, while the other dispatchers in this package take it last.
 */
package com.garlato.navitia.sdk.engine.design.component;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;

import group.flowbird.mpp.activities.EPurseActivity;
import group.flowbird.mpp.databinding.EpurseBalancePickerBinding;
import group.flowbird.mpp.fragments.epurse.EPurseAutoTopUpFragment;
import group.flowbird.mpp.fragments.epurse.OperationTypeDialog;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Second object given to the handler, such as the ImageView for kind 0 or the ticket for the
     * default branch; both casts must match kind, or the click throws ClassCastException.
     */
    public final Object extra;

    public ViewClickDispatcher(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View param) {
        switch (kind) {
            case 0:
                ClearableEditText.onClearClick((ClearableEditText) target, (ImageView) extra, param);
                break;
            case 1:
                JourneysFragment.handleImageClick((JourneysFragment) target, (AppCompatImageView) extra, param);
                break;
            case 2:
                EPurseAutoTopUpFragment.handleBalancePickerClick((EPurseAutoTopUpFragment) target, (EpurseBalancePickerBinding) extra, param);
                break;
            case 3:
                OperationTypeDialog.forwardParkingClick((OperationTypeDialog) target, (EPurseActivity) extra, param);
                break;
            default:
                TransitTicketBuyPassCartFragment.TicketToBuy.openModifyScreenAccess((TransitTicketBuyPassCartFragment) target, (TransitTicketBuyPassCartFragment.TicketToBuy) extra, param);
                break;
        }
    }
}
