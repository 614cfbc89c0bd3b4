/*
 * Routes a click to one of two static handlers, picked by the kind fixed at construction and fed
 * the stored target and argument. The casts run only inside onClick, so a constructor call that
 * pairs a kind with objects of other types fails later, at click time, with ClassCastException.
 */
package app.ui.guidance;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.guidance.GuidanceFragment;

import group.flowbird.mpp.adapters.CardTypeAdapter;
import group.flowbird.mpp.enumeration.CardType;

public final class GuidanceCardClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;
    public final Object argument;

    public GuidanceCardClickListener(int kind, Object target, Object argument) {
        this.switching_field = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.switching_field;
        Object argument = this.argument;
        Object target = this.target;
        // case 0 leaves the switch and runs the call below it
        switch (kind) {
            // Any kind other than 0, such as 7 or -1, falls through into case 1 and reaches
            // handleItemClick.
            default: 
            case 1: {
            	CardTypeAdapter.ViewHolder.handleItemClick((CardTypeAdapter.ViewHolder)target, (CardType)argument, view);
                return;
            }
            case 0: 
        }
        GuidanceFragment.a((GuidanceFragment)target, (FloatingActionButton)argument, view);
    }
}
