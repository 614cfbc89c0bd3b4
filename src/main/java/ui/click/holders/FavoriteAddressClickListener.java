/*
 * Forwards a click on a favorite-address row to one of two view-holder handlers, passing the
 * clicked view and a stored no-argument callback. Kind 0 picks FavoriteAddressViewHolder and every
 * other value picks FavoriteAddressJourneysViewHolder.
 */
package ui.click.holders;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter.FavoriteAddressViewHolder;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.FavoriteAddressJourneysViewHolder;

import kotlin.jvm.functions.Function0;

public final class FavoriteAddressClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoriteAddressViewHolder
     *  - otherwise -> handled by FavoriteAddressJourneysViewHolder
     */
    public final int kind;
    /**
     * The callback is handed on unchanged; this class never invokes it itself.
     */
    public final Function0 callback;

    public FavoriteAddressClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Any nonzero kind, negative included, takes the default path, so kind 1 and kind -1 both
        // reach the journeys holder.
        switch (kind) {
            case 0:
                FavoriteAddressViewHolder.a(view, callback);
                return;
            default:
                FavoriteAddressJourneysViewHolder.a(view, callback);
                return;
        }
    }
}
