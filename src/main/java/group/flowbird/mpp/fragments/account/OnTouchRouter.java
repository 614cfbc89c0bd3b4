/*
 * Hands every touch on the view to the address fragment companion, together with the captured edit
 * text and Kotlin function, and returns its result to report whether the touch was consumed.
 */
package group.flowbird.mpp.fragments.account;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;

// Touch router.
public final class OnTouchRouter implements View.OnTouchListener {
    public final Function1 transformer;
    public final EditText target;

    public OnTouchRouter(EditText target, Function1 transformer) {
        this.transformer = transformer;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return BaseAddressFragment.Companion.onEditTextTouch(this.transformer, this.target, view, event);
    }
}
