/*
 * Payment activity that, on creation, switches to the platform Holo Light theme on API level 11
 * and above, then loads SDK resources, passing any access failure to the error reporter instead of
 * rethrowing it.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.pelvinex.checkout.core.ErrorReporter;

public final class VisaMcomActivity extends VisaActivity {
    public static final String TAG = "VisaMcomActivity";

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= 11) {
            setSdkTheme();
        }

        try {
            ResourceLoader.loadResources(getResources());
        }
        catch(IllegalAccessException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Only called behind the SDK_INT check in onCreate, so older devices never reach the Holo
     * theme.
     */
    @TargetApi(value = 11)
    private void setSdkTheme() {
        setTheme(android.R.style.Theme_Holo_Light);
    }
}
