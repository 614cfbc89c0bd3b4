/*
 * Captures a view, or an activity window's root view, as an immutable bitmap by briefly turning on
 * its drawing cache.
 */
package group.flowbird.mobile.feedback.sdk.util.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class Screenshotter {
    private final View rootView;

    public Screenshotter(View view) {
        this.rootView = view;
    }

    public Screenshotter(Activity activity) {
        this.rootView = activity.getWindow().getDecorView().getRootView();
    }

    public Bitmap getBitmap() {
        boolean isDrawingCacheEnabled = this.rootView.isDrawingCacheEnabled();
        this.rootView.setDrawingCacheEnabled(true);
        Bitmap drawingCache = this.rootView.getDrawingCache();
        // Copies before restoring the setting, because turning the cache off can release the
        // cached bitmap.
        Bitmap copy = drawingCache.copy(drawingCache.getConfig(), false);
        this.rootView.setDrawingCacheEnabled(isDrawingCacheEnabled);
        return copy;
    }
}
