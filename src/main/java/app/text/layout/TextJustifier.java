/*
 * Sets justification on a StaticLayout builder.
 */
package app.text.layout;

import android.text.StaticLayout;

public final class TextJustifier {
    /**
     * Pass a Layout.JUSTIFICATION_MODE_* constant; the call requires API level 26.
     */
    public static void applyJustification(StaticLayout.Builder builder, int justificationMode) {
        builder.setJustificationMode(justificationMode);
    }
}
