package androidx.concurrent.futures;

import android.view.View;
import android.widget.TextView;

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.ViewColorSettersKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * The white-branding setters' shared step for a screen's main button (an R8 outline under this
 * name): the binding's view must be there, then the button takes the brand's primary colour and
 * its label the white text colour.
 */
public final class a_2 {

    private a_2() {
    }

    public static void d(Object view, String expression, UiParams uiParams, View button, TextView label) {
        Intrinsics.checkNotNullExpressionValue(view, expression);
        ViewColorSettersKt.applyColorOnButton(button, uiParams.getPrimary100());
        ViewColorSettersKt.applyTextColor(label, uiParams.getWhite100());
    }
}
