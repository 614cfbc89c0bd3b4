/*
 * Sets a View's autofill importance to the given flags value.
 */
package app.autofill;

import android.view.View;

public final class AutofillViewHelper {
    public static void setImportantForAutofill(int flags, View view){
        view.setImportantForAutofill(flags);
    }
}
