/*
 * Forwards a click to one of two favorite-address view holders, together with a stored no-argument
 * callback: kind 0 selects FavoriteAddressViewHolder and any other value selects
 * FavoriteAddressJourneysViewHolder. It calls the holders' b handlers, where
 * FavoriteAddressClickListener calls their a handlers.
 */
package ui.click.holders;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter.FavoriteAddressViewHolder;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.FavoriteAddressJourneysViewHolder;

import kotlin.jvm.functions.Function0;

public final class FavoriteAddressSecondaryClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoriteAddressViewHolder
     *  - otherwise -> handled by FavoriteAddressJourneysViewHolder
     */
    public final int kind;
    public final Function0 callback;

    public FavoriteAddressSecondaryClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is special-cased, so kind 1, 2 or -1 all take the journeys branch.
        switch (kind) {
            case 0:
                FavoriteAddressViewHolder.b(view, callback);
                return;
            default:
                FavoriteAddressJourneysViewHolder.b(view, callback);
                return;
        }
    }
}
