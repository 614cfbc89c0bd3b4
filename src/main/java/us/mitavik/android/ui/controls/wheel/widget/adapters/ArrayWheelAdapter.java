package us.mitavik.android.ui.controls.wheel.widget.adapters;

import android.content.Context;

/**
 * Array wheel adapter.
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

  // items
  private T[] items;

  /**
   * Constructor.
   *
   * @param context the current context
   * @param items   the items
   */
  public ArrayWheelAdapter(final Context context, final T[] items) {
    super(context);

    this.items = items;
  }

  public void changeArray(final T[] items) {
    this.items = items;
  }

  @Override
  public CharSequence getItemText(final int index) {
    // Indices outside the array yield null.
    if (index >= 0 && index < items.length) {
      T item = items[index];
      // CharSequence items are returned as they are, so any styling survives. Other types go
      // through toString().
      if (item instanceof CharSequence) {
        return (CharSequence) item;
      }
      return item.toString();
    }
    return null;
  }

  @Override
  public int getItemsCount() {
    // The count is the whole array, unlike the windowed numeric adapter.
    return items.length;
  }
}
