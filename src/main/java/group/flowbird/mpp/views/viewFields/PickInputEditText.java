package group.flowbird.mpp.views.viewFields;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A field whose value is picked from a list (the address form's state): a tap shows the values, the
 * one picked becomes the field's text.
 */
public class PickInputEditText extends TextInputEditText {

    private CharSequence[] values = new CharSequence[0];

    public PickInputEditText(Context context) {
        this(context, null);
    }

    public PickInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setItems(values, (dialog, which) -> setText(values[which]))
                .show());
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
    }

    /** The value picked, or null. */
    public String getSelectedValue() {
        return getText() == null || getText().length() == 0 ? null : getText().toString();
    }

    public void setSelectedValue(String value) {
        setText(value);
    }
}
