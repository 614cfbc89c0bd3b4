/*
 * Pairs a FeatureManager callback that forwards to AppEventsManager$start$1.e with a Function that
 * returns a database's maximum size. String and vector-path helpers sit alongside them.
 */
package app.async.callbacks;

import androidx.arch.core.util.Function;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.internal.FeatureManager;

import java.util.List;

public final class DatabaseSizeCallback implements FeatureManager.Callback, Function {

    public DatabaseSizeCallback() { }

    @Override
    public void onCompleted(boolean success) {
        AppEventsManager$start$1.e(success);
    }

    @Override
    public Object apply(Object supportSQLiteDatabase) {
        // The long size is autoboxed to a Long.
        return ((SupportSQLiteDatabase) supportSQLiteDatabase).getMaximumSize();
    }

    /**
     * Returns the builder's whole content, not just the three parts: a builder holding "a" plus
     * "b", "c", "d" gives "abcd".
     */
    public static String concatStrings(StringBuilder destination, String str1, String str2, String str3) {
        destination.append(str1);
        destination.append(str2);
        destination.append(str3);
        return destination.toString();
    }

    /**
     * The curve's first control point mirrors the previous curve's second one. (x1,y1) is the
     * second control point and (x2,y2) the end point, both relative.
     */
    public static List addCurve(PathBuilder builder, float x1, float y1, float x2, float y2) {
        builder.reflectiveCurveToRelative(x1, y1, x2, y2);
        builder.close();
        return builder.getNodes();
    }
}
