/*
 * Wraps the transit bottom button layout, a FrameLayout with one Button, and is built only through
 * bind, as TransitAccountInfoDialogBinding does for its bottom layout.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_bottom_button (written by hand). */
public final class TransitBottomButtonBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final Button button;

  private TransitBottomButtonBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.button = rootView.findViewById(R.id.button);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static TransitBottomButtonBinding bind(View rootView) {
    // The given view must be the FrameLayout root; the button is then found beneath it.
    return new TransitBottomButtonBinding((FrameLayout) rootView);
  }
}
