/*
 * Dispatches a click, with its view and a stored no-argument callback, to a static handler chosen
 * by kind. Kind 0 goes to FavoriteBssStationViewHolder, and any other value goes to the b handler
 * of FavoriteJourneyJourneysViewHolder.
 */
package ui.click.holders;

import android.view.View;

import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.adapter.FavoriteBssStationViewHolder;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.adapter.FavoriteJourneyJourneysViewHolder;

import kotlin.jvm.functions.Function0;

public final class FavoriteBssStationClickListener implements View.OnClickListener {
    /**
     * Click handler kind:
     *  - 0 -> handled by FavoriteBssStationViewHolder
     *  - otherwise -> handled by FavoriteJourneyJourneysViewHolder
     */
    public final int kind;
    /**
     * Passed through as is; onClick never calls it, so whether and when it runs is up to the
     * receiving handler.
     */
    public final Function0 callback;

    public FavoriteBssStationClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FavoriteBssStationViewHolder.a(view, callback);
                return;
            default:
                FavoriteJourneyJourneysViewHolder.b(view, callback);
                return;
        }
    }
}
