/*
 * Sends a click, with its view and a stored no-argument callback, to FavoriteJourneyViewHolder's b
 * handler when kind is 0, or to FavoritePlaceJourneysViewHolder's a handler for any other kind.
 */
package ui.click.holders;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter.FavoriteJourneyViewHolder;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.FavoritePlaceJourneysViewHolder;

import kotlin.jvm.functions.Function0;

public final class FavoriteJourneyPlaceClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoriteJourneyViewHolder
     *  - otherwise -> handled by FavoritePlaceJourneysViewHolder
     */
    public final int kind;
    /**
     * Never invoked here; it is only forwarded, so the selected handler decides whether and when
     * it runs.
     */
    public final Function0 callback;

    public FavoriteJourneyPlaceClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Kind values other than 0, negatives included, all take the default branch.
        switch (kind) {
            case 0:
                FavoriteJourneyViewHolder.b(view, callback);
                return;
            default:
                FavoritePlaceJourneysViewHolder.a(view, callback);
                return;
        }
    }
}
