/*
 * Routes a click, plus a stored no-argument callback, to FavoritePlaceViewHolder's b handler for
 * kind 0 and to HistoryJourneyJourneysViewHolder's a handler otherwise.
 * FavoritePlaceHistoryClickListener covers the same two holders' other handlers.
 */
package ui.click.holders;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter.FavoritePlaceViewHolder;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.HistoryJourneyJourneysViewHolder;

import kotlin.jvm.functions.Function0;

public final class FavoritePlaceClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoritePlaceViewHolder
     *  - otherwise -> handled by HistoryJourneyJourneysViewHolder
     */
    public final int kind;
    public final Function0 callback;

    public FavoritePlaceClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0, negative included, reaches the history holder.
        switch (kind) {
            case 0:
                FavoritePlaceViewHolder.b(view, callback);
                return;
            default:
                HistoryJourneyJourneysViewHolder.a(view, callback);
                return;
        }
    }
}
