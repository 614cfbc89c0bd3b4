/*
 * Sets a view's transition alpha, which is separate from its regular alpha.
 */
package app.net.ssl;

import android.view.View;

public final class ViewAlphaHelper {
    public static void setViewTransitionAlpha(float f, View view) {
        view.setTransitionAlpha(f);
    }
}
