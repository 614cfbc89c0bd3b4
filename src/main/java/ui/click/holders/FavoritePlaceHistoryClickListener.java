/*
 * Routes a click, plus a stored no-argument callback, to FavoritePlaceViewHolder's a handler when
 * kind is 0 and to HistoryJourneyJourneysViewHolder's b handler for every other kind. It
 * complements FavoritePlaceClickListener, which calls the other handler of each holder.
 */
package ui.click.holders;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter.FavoritePlaceViewHolder;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.HistoryJourneyJourneysViewHolder;

import kotlin.jvm.functions.Function0;

public final class FavoritePlaceHistoryClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoritePlaceViewHolder
     *  - otherwise -> handled by HistoryJourneyJourneysViewHolder
     */
    public final int kind;
    /**
     * Forwarded unchanged; because the field is final, a listener instance always forwards the
     * same callback.
     */
    public final Function0 callback;

    public FavoritePlaceHistoryClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FavoritePlaceViewHolder.a(view, callback);
                return;
            default:
                HistoryJourneyJourneysViewHolder.b(view, callback);
                return;
        }
    }
}
