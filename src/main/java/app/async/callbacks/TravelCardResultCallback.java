/*
 * Combines a FeatureManager callback that forwards to AppEventsManager$start$1.a with an
 * activity-result callback that hands the ActivityResult to TravelCardActiveFragment. Static
 * string, vector-path and color-hash helpers sit alongside them.
 */
package app.async.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.PathBuilder;

import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.internal.FeatureManager;

import group.flowbird.mpp.fragments.travel_card.TravelCardActiveFragment;

import java.util.List;

public final class TravelCardResultCallback
        implements FeatureManager.Callback, ActivityResultCallback {

    public TravelCardResultCallback() { }

    @Override
    public void onCompleted(boolean success) {
        AppEventsManager$start$1.a(success);
    }

    @Override
    public void onActivityResult(Object result) {
        TravelCardActiveFragment.onTravelCardResult((ActivityResult) result);
    }

    public static String appendListItems(StringBuilder sb, List rollbackStatements, String sep) {
        // append(Object) writes the list's toString rather than each element: ["x","y"] with ";"
        // adds "[x, y];" after any existing text.
        sb.append(rollbackStatements);
        sb.append(sep);
        return sb.toString();
    }

    public static String appendFlag(StringBuilder sb, boolean foreignKeyCheck, String sep) {
        // Appends the literal true or false, then the separator, and returns all of the builder's
        // text.
        sb.append(foreignKeyCheck);
        sb.append(sep);
        return sb.toString();
    }

    /**
     * lineTo is absolute. dy then moves vertically from that point before close joins back to the
     * subpath start.
     */
    public static void drawClosedPath(PathBuilder builder, float x, float y, float dy) {
        builder.lineTo(x, y);
        builder.verticalLineToRelative(dy);
        builder.close();
    }

    public static int hashColor(long value, int offset, int multiplier) {
        // int arithmetic wraps on overflow. For example, a hash of 7 with offset 1 and multiplier
        // 31 gives 248.
        return (Color.hashCode_impl(value) + offset) * multiplier;
    }
}
