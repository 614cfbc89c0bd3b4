/*
 * Supplies wheel item labels from a window of an int array: item i reads values[offset + i], and
 * the item count is the given length rather than the array size. Each value is formatted with
 * format when it equals 1 and with pluralFormat otherwise.
 */
package us.mitavik.android.ui.controls.wheel.widget.adapters;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 */
public class AdvancedNumericWheelAdapter extends AbstractWheelTextAdapter {

    private int[] values = null;
    private int offset = 0;
    private int length = 0;
    private String format = null;
    private String pluralFormat = null;


    public AdvancedNumericWheelAdapter(final Context context,
                                       final int[] values, final int offset,
                                       final int length, final String format,
                                       final String pluralFormat) {
        super(context);
        this.values = values;
        this.offset = offset;
        this.length = length;
        this.format = format;
        this.pluralFormat = pluralFormat;
    }

    /**
     * Swaps in a new window over a new or the same array; both format patterns are kept.
     */
    public void changeArray(final int[] values, final int offset,
                            final int length) {
        this.values = values;
        this.offset = offset;
        this.length = length;
    }

    public int[] getArray() {
        return values;
    }


    @Override
    protected CharSequence getItemText(final int intIndex) {

        // Example: values {5, 1, 3}, offset 1, length 2: index 0 reads 1 and uses format, index 1
        // reads 3 and uses pluralFormat, and index 2 fails the length check and yields null. A
        // length reaching past the array also yields null for the extra items.
        if (intIndex >= 0 && intIndex < length && (offset + intIndex >= 0)
                && (offset + intIndex < values.length)) {

            // Our value is singular
            if (values[offset + intIndex] == 1) {
                return String.format(format, values[intIndex + offset]);
            } else {
                return String.format(pluralFormat, values[intIndex + offset]);
            }
        }

        return null;
    }

    @Override
    public int getItemsCount() {
        return length;
    }
}
