/*
 * Checked-change listener that sends a toggle's new state to one of three static handlers chosen
 * by kind, casting the single stored object to the type that handler expects.
 */
package group.flowbird.mpp.fragments;

import android.widget.CompoundButton;

import group.flowbird.mpp.databinding.AccountCompanyFragmentBinding;
import group.flowbird.mpp.fragments.account.AccountCompanyFragment;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object fragment;

    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // Kind 0 expects a summary fragment and 1 a map filters fragment; any other value treats
        // the stored object as an account company binding rather than a fragment.
        switch (this.kind) {
            default:
                AccountCompanyFragment.onCompanyCheckedChanged((AccountCompanyFragmentBinding)this.fragment, compoundButton, b);
                break;
            case 1:
                BaseMapFiltersFragment.onFilterCheckedChanged((BaseMapFiltersFragment)this.fragment, compoundButton, b);
                break;
            case 0:
                AbstractSummaryFragment.onSummaryCheckedChanged((AbstractSummaryFragment)this.fragment, compoundButton, b);
                break;
        }
    }

    public CheckedChangeListener(final Object fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
