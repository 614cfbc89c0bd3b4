/*
 * Provides a text field that shows a tap-to-clear icon on its right only while its text is marked
 * as pre-populated. Each constructor calls setupClearIcon, which installs the view itself as its
 * own touch and focus listener. The overridden setters only store the caller's listeners, and the
 * view calls them after its own handling rather than letting them replace it. Tapping the icon
 * empties the field, drops the pre-populated mark, hides the icon, and notifies the
 * OnClearListener.
 */
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.DisplayUtils;

public class ClearableEditText extends EditText implements
        View.OnFocusChangeListener, View.OnTouchListener {
    public interface OnClearListener {
        void onClear();
    }

    private static final byte stringBytes[] = {24,112,20,5,-11,5,2,-19,17,
            -12,4,-14,-1,13,-22,12,-9,5,0,-19,3,-5,
            -52,1,-2,11,-11,-8,82,-82,-4,11,
            -13,-1,-3,-7,7,9,-21,13,-1,66,-72,
            -8,9,-8,69,-15,11,-16,15,-24,20,
            -3,-12,5,};

    // Decodes an obfuscated string from stringBytes.
    private static String readString(int length, int index, int seed) {
        byte[] source = stringBytes;
        // The output is length+8 bytes; for length 2 that is 10 bytes, and the first byte is
        // 100-seed.
        int size = length + 8;
        int value = 100 - seed;
        byte[] buf = new byte[size];
        int stop = size - 1;
        // ptr is incremented before each read, so index 1 starts reading at entry 40.
        int ptr = 48 - index * 9;
        int idx = 0;
        while (true) {
            buf[idx] = (byte) value;
            if (idx == stop) {
                break;
            }
            ptr++;
            byte b = source[ptr];
            idx++;
            // Each later byte subtracts the next table entry plus 2 from the previous byte.
            value = value - b - 2;
        }
        return new String(buf, 0);
    }

    private Drawable clearIcon;
    private Context context;
    private OnClearListener clearListener;
    private boolean prePopulated = false;
    private View.OnTouchListener userTouchListener;
    private View.OnFocusChangeListener userFocusListener;

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // context must be set before setupClearIcon runs, because the icon resource lookup reads
        // it.
        this.context = context;
        setupClearIcon();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupClearIcon();
    }

    public ClearableEditText(Context context, String string) {
        super(context);
        this.context = context;
        // This constructor styles the field in code: 14sp text, opaque black, and no long-press.
        setTextSize(14);
        setHint(DisplayUtils.getLocalizedString(string));
        setTextColor(0xff000000);
        setHintTextColor(this.context.getResources().getColor(R.color.et_hint_color));
        setBackgroundResource(R.drawable.edittext_drawable);
        setLongClickable(false);
        setupClearIcon();
    }

    public void setListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    public void setPrePopulatedText(boolean isPrefilled, String value) {
        setText(value);
        setPrePopulatedFlag(isPrefilled);
        // Moves the cursor to the end of the new text.
        setSelection(getText().toString().length());
    }

    public final boolean isPrePopulated() {
        return prePopulated;
    }

    public void setPrePopulatedFlag(final boolean isPrefilled) {
        prePopulated = isPrefilled;
        updateClearIcon();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // The listener is stored, not installed: the view stays its own touch listener and
        // forwards to this one in onTouch.
        userTouchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        userFocusListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // A touch counts as a tap on the icon when it lands right of the icon's left edge;
            // with width 300, right padding 10 and a 24px icon, x must be greater than 266.
            boolean tapped = event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
            if (tapped && prePopulated) {
                // Only ACTION_UP clears the text, but every event in the icon area returns true so
                // the gesture stays with this view until the lift.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    prePopulated = false;
                    setText("");
                    updateClearIcon();
                    requestFocus();
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                }
                return true;
            }
        }
        // Outside the icon area, or while no icon is shown, the event goes to the caller's
        // listener; with no listener set, the event is not consumed.
        return userTouchListener != null && userTouchListener.onTouch(view, event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (userFocusListener != null) {
            userFocusListener.onFocusChange(view, hasFocus);
        }
    }

    private void setupClearIcon() {
        // Index 2 is the right compound drawable, so an icon given in the layout takes the place
        // of the default one.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(getClearIconResId());
        }
        // Bounds are needed because setCompoundDrawables draws each drawable with its own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon();
        // super is used here because the overrides in this class only store listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
    }

    private int getClearIconResId() {
        Resources resources = context.getResources();
        String name = readString(stringBytes[25], stringBytes[3], stringBytes[23]).intern();
        byte b = stringBytes[18];
        int id = resources.getIdentifier(name, readString(b, b, b).intern(), context.getPackageName());
        // getIdentifier returns 0 when the app package has no drawable of that name, so a platform
        // icon is used instead.
        if (id == 0) {
            id = android.R.drawable.presence_offline;
        }
        return id;
    }

    private void updateClearIcon() {
        readString(stringBytes[2], stringBytes[20], 33).intern();
        // The left, top and bottom drawables are kept; only the right slot changes.
        final Drawable icon = prePopulated ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
    }
}
