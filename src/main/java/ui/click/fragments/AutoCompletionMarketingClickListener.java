/*
 * Routes a view click to one of two fragment handlers chosen by the kind fixed at construction.
 * Binding and target are stored as Object and cast only inside onClick, so what each one must be
 * depends on kind.
 */
package ui.click.fragments;

import android.view.View;
import android.widget.ImageButton;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.autocompletion.AutoCompletionFragment;

import group.flowbird.mpp.databinding.MarketingCommunicationFragmentBinding;
import group.flowbird.mpp.fragments.account.MarketingCommunicationFragment;

public final class AutoCompletionMarketingClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by AutoCompletionFragment
     *  - otherwise -> handled by MarketingCommunicationFragment
     */
    public final int kind;
    /**
     * The roles of binding and target swap by kind: kind 0 expects binding to be an ImageButton
     * and target an AutoCompletionFragment, while every other kind expects binding to be the
     * MarketingCommunicationFragment and target its MarketingCommunicationFragmentBinding.
     */
    public final Object binding;
    public final Object target;

    public AutoCompletionMarketingClickListener(int kind, Object binding, Object target) {
        this.kind = kind;
        this.binding = binding;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AutoCompletionFragment.a((ImageButton) binding, (AutoCompletionFragment) target, view);
                return;
            default:
                MarketingCommunicationFragment.handleClick((MarketingCommunicationFragment) binding, (MarketingCommunicationFragmentBinding) target, view);
                return;
        }
    }
}
