package group.flowbird.mpp.views.viewFields;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/** The program's text input layout (the address form's fields). */
public class MTextInputLayout extends TextInputLayout {

    public MTextInputLayout(Context context) {
        super(context);
    }

    public MTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
