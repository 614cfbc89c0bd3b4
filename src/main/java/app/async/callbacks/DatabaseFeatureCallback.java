/*
 * Pairs a FeatureManager callback that forwards to AppEventsManager$start$1.c with a Function that
 * reports whether a database uses write-ahead logging. Static Compose and vector-path helpers sit
 * alongside them.
 */
package app.async.callbacks;

import androidx.arch.core.util.Function;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.internal.FeatureManager;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class DatabaseFeatureCallback implements FeatureManager.Callback, Function {

    public DatabaseFeatureCallback() { }

    @Override
    public void onCompleted(boolean success) {
        AppEventsManager$start$1.c(success);
    }

    @Override
    public Object apply(Object supportSQLiteDatabase) {
        // The primitive boolean is autoboxed to Boolean to fit Function's Object result.
        return ((SupportSQLiteDatabase) supportSQLiteDatabase).isWriteAheadLoggingEnabled();
    }

    /**
     * After content runs, this closes three replaceable groups, one node, then two more groups, in
     * that order. The caller must have opened them in the reverse order.
     */
    public static void runComposable(int changed, Function2 content, Composer composer) {
        content.invoke(composer, changed);
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
        composer.endNode();
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
    }

    /**
     * Both segments are relative: from (0,0), (1,2) reaches (1,2) and (3,4) reaches (4,6). close
     * then returns to the subpath start. getNodes also includes any nodes already in the builder.
     */
    public static List buildPath(PathBuilder builder, float x, float y, float dx, float dy) {
        builder.lineToRelative(x, y);
        builder.lineToRelative(dx, dy);
        builder.close();
        return builder.getNodes();
    }
}
