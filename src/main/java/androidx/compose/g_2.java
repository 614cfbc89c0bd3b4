package androidx.compose;

import android.widget.TextView;

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.ViewColorSettersKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * The white-branding setters' shared step for a screen's header text (an R8 outline under this
 * name): the binding's view must be there, then the header gets the brand's main text colour.
 */
public final class g_2 {

    private g_2() {
    }

    public static void d(Object view, String expression, UiParams uiParams, TextView header) {
        Intrinsics.checkNotNullExpressionValue(view, expression);
        ViewColorSettersKt.applyTextColor(header, uiParams.getBlack100());
    }
}
