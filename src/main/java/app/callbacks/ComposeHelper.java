/*
 * Static Compose helpers that start vector paths, compute a scaled difference, record a Dp value
 * on an inspector sequence and append text; none of them keep state.
 */
package app.callbacks;

import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.platform.ValueElementSequence;
import androidx.compose.ui.unit.Dp;

import java.util.List;

public final class ComposeHelper {
    public static void appendAll(StringBuilder sb, String str, String str2, List list, String str3) {
        sb.append(str);
        sb.append(str2);
        sb.append(list);
        sb.append(str3);
    }

    public static PathBuilder newPathStart(float f, float f2) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f2);
        return pathBuilder;
    }

    public static float lerpScaled(float f, float f2, float f3, float f4) {
        // Computes (f3 − f2·f)·f4; for f=2, f2=3, f3=10, f4=0.5 this gives (10 − 6)·0.5 = 2.
        return (f3 - (f2 * f)) * f4;
    }

    public static ValueElementSequence setDpProperty(float f, ValueElementSequence valueElementSequence, String str, InspectorInfo inspectorInfo) {
        valueElementSequence.set(str, Dp.box_impl(f));
        // The value is boxed before storing; the return value comes from inspectorInfo, not from
        // the sequence passed in.
        return inspectorInfo.getProperties();
    }
}
