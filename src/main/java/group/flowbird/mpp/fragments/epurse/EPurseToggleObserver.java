/*
 * Observes a Boolean LiveData and, on each change, passes the stored activity, the stored fragment
 * and the new flag to a static handler on the e-purse fragment.
 */
package group.flowbird.mpp.fragments.epurse;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.activities.EPurseActivity;

// Forwards an observed flag to the e-purse fragment.
public final class EPurseToggleObserver
    implements Observer {

    public final EPurseActivity activity;
    public final EPurseFragment fragment;

    public EPurseToggleObserver(EPurseFragment fragment, EPurseActivity activity) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        EPurseFragment fragment = this.fragment;
        // The cast accepts null, so a cleared flag reaches the handler as null.
        Boolean flag = (Boolean)value;
        // The handler takes the activity before the fragment, the reverse of the constructor's
        // order.
        EPurseFragment.onActivityFlagChanged(this.activity, fragment, flag);
    }
}
