/*
 * Static helpers that append text, build a one-segment vector path or fill a set, changing only
 * the objects passed in.
 */
package app.callbacks;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.HashSet;

public final class PathHelper {
    public static String appendCharAndInt(StringBuilder sb, int i, char c) {
        // The int goes before the char, so 5 and 'x' append "5x".
        sb.append(i);
        sb.append(c);
        return sb.toString();
    }

    public static PathBuilder newPathLine(float f, float f2, float f3, float f4) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(f, f2);
        // The segment is relative, so (1, 2, 3, 4) draws from (1, 2) to (4, 6).
        pathBuilder.lineToRelative(f3, f4);
        return pathBuilder;
    }

    public static void appendBooleans(StringBuilder sb, boolean z, String str, boolean z2, String str2) {
        sb.append(z);
        sb.append(str);
        sb.append(z2);
        sb.append(str2);
    }

    public static void addAllToSet(HashSet hashSet, String str, String str2, String str3, String str4) {
        hashSet.add(str);
        hashSet.add(str2);
        hashSet.add(str3);
        hashSet.add(str4);
    }
}
