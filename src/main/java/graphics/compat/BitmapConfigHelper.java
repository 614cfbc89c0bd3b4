/*
 * Thin wrappers over platform calls for creating a bitmap, setting a configuration's color mode
 * and starting a foreground service.
 */
package graphics.compat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;

public final class BitmapConfigHelper {
    public static Bitmap createBitmap(int i, int i2, Bitmap.Config config, boolean z, ColorSpace colorSpace) {
        // No display metrics are passed, so the bitmap's density is not taken from a display.
        return Bitmap.createBitmap(null, i, i2, config, z, colorSpace);
    }

    public static void setColorMode(Configuration configuration, int i) {
        configuration.colorMode = i;
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
