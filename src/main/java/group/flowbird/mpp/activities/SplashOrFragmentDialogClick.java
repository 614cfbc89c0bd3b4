/*
 * Forwards a dialog button press with two captured objects to the splash activity's text handler
 * when kind is 0, or to the abstract fragment's popup handler otherwise.
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.AbstractFragment;
import group.flowbird.mpp.views.Popup;

import kotlin.jvm.functions.Function0;

// DialogInterface.OnClickListener that captures two outer objects and forwards the click
// to the handler selected by kind.
public final class SplashOrFragmentDialogClick implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public SplashOrFragmentDialogClick(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Kind 0 stores the String as target and the activity as extra, the reverse of the
            // screen-first order used in other branches.
            case 0:  SplashActivity.onTextDialogClick((String) target, (SplashActivity) extra, dialog, which); break;
            // Here target is a no-argument Kotlin function and extra is the Popup.
            default: AbstractFragment.onPopupDialogClick((kotlin.jvm.functions.Function0<?>) target, (Popup) extra, dialog, which); break;
        }
    }
}
