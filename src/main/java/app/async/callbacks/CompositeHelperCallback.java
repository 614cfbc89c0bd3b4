/*
 * Holds unrelated members that share no state: a FeatureManager callback that forwards its flag to
 * AppEventsManager$start$1.f, a database Function whose result is always null, and static helpers
 * for Compose state, vector paths and Parcel list headers.
 */
package app.async.callbacks;

import android.os.Parcel;

import androidx.arch.core.util.Function;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.internal.FeatureManager;

import java.util.Iterator;
import java.util.List;

public final class CompositeHelperCallback implements FeatureManager.Callback, Function {

    public CompositeHelperCallback() { }

    @Override
    public void onCompleted(boolean success) {
        AppEventsManager$start$1.f(success);
    }

    @Override
    public Object apply(Object supportSQLiteDatabase) {
        SupportSQLiteDatabase database = (SupportSQLiteDatabase) supportSQLiteDatabase;
        return null;
    }

    public static State rememberColorState(long value, Composer composer, int changed) {
        // The packed color long is boxed into a Color so State can hold it. The method then ends a
        // replaceable group, so the caller must have opened one first or the composer's groups go
        // out of balance.
        final State state = SnapshotStateKt.rememberUpdatedState(Color.box_impl(value), composer, changed);
        composer.endReplaceableGroup();
        return state;
    }

    /**
     * moveTo is absolute and the next two moves are relative: moveTo(2,3), then +4 horizontally to
     * (6,3), then +5 vertically to (6,8).
     */
    public static void drawPathSegments(PathBuilder builder, float dx, float dy, float dx2, float dy2) {
        builder.moveTo(dx, dy);
        builder.horizontalLineToRelative(dx2);
        builder.verticalLineToRelative(dy2);
    }

    /**
     * Writes flags, then the element count, and returns the iterator so the caller can write each
     * element after them. A reader must read in the same order. An empty list writes 0 and yields
     * an empty iterator.
     */
    public static Iterator writeListHeader(Parcel out, int flags, List list) {
        out.writeInt(flags);
        out.writeInt(list.size());
        return list.iterator();
    }
}
