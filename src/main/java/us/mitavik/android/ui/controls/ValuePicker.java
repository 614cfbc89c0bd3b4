package us.mitavik.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker over a list of text values: the picked position indexes the values. A position set
 * by code is reported to the value listener as a pick by hand is (the dialogs keep their choice in
 * that listener).
 */
public class ValuePicker extends NumberPicker {

	private OnValueChangeListener listener;

	public ValuePicker(Context context) {
		super(context);
	}

	public ValuePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Replaces the values; an empty or null list leaves one empty entry. */
	public void setValues(String[] values) {
		if (values == null || values.length == 0) values = new String[] { "" };
		setDisplayedValues(null);
		setMinValue(0);
		if (getValue() > values.length - 1) super.setValue(values.length - 1);
		setMaxValue(values.length - 1);
		setDisplayedValues(values);
	}

	@Override
	public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
		listener = onValueChangedListener;
		super.setOnValueChangedListener(onValueChangedListener);
	}

	@Override
	public void setValue(int value) {
		int old = getValue();
		super.setValue(value);
		if (listener != null) listener.onValueChange(this, old, getValue());
	}

	/** The text at the picked position, or null when the picker holds no values. */
	public String getSelectedValue() {
		String[] values = getDisplayedValues();
		int i = getValue() - getMinValue();
		return values != null && i >= 0 && i < values.length ? values[i] : null;
	}

	/** The position of the given text, or -1. */
	public int indexOfValue(String value) {
		String[] values = getDisplayedValues();
		if (values == null || value == null) return -1;
		for (int i = 0; i < values.length; i++) {
			if (value.equals(values[i])) return i + getMinValue();
		}
		return -1;
	}
}
