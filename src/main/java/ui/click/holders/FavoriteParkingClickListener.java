/*
 * Forwards a click and a stored no-argument callback to FavoriteParkingViewHolder when kind is 0,
 * and to FavoritePlaceJourneysViewHolder's b handler for any other kind.
 */
package ui.click.holders;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter.FavoriteParkingViewHolder;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.FavoritePlaceJourneysViewHolder;

import kotlin.jvm.functions.Function0;

public final class FavoriteParkingClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoriteParkingViewHolder
     *  - otherwise -> handled by FavoritePlaceJourneysViewHolder
     */
    public final int kind;
    /**
     * Stored without a null check and passed to whichever handler the kind selects.
     */
    public final Function0 callback;

    public FavoriteParkingClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Nonzero kinds are not distinguished: 1, 5 and -1 all take the default branch.
        switch (kind) {
            case 0:
                FavoriteParkingViewHolder.a(view, callback);
                return;
            default:
                FavoritePlaceJourneysViewHolder.b(view, callback);
                return;
        }
    }
}
