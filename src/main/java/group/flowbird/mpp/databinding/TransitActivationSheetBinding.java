/*
 * Binds the transit activation sheet: a close button, a title, a message, a NumberPlusMinusView,
 * and activate and cancel buttons under a LinearLayout root. inflate builds the view and may
 * attach it, and the constructor looks up each child once so the sheet's code works through
 * fields.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;
import group.flowbird.transit.customview.NumberPlusMinusView;

/** View binding of layout/transit_activation_sheet (written by hand). */
public final class TransitActivationSheetBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageButton closeButton;
  public final TextView bottomSheetTitle;
  public final TextView bottomSheetMessage;
  public final NumberPlusMinusView numberPlusMinusView;
  public final Button btnActivate;
  public final Button btnCancel;

  private TransitActivationSheetBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.closeButton = rootView.findViewById(R.id.close_button);
    this.bottomSheetTitle = rootView.findViewById(R.id.bottom_sheet_title);
    this.bottomSheetMessage = rootView.findViewById(R.id.bottom_sheet_message);
    // The view under this id must be a NumberPlusMinusView, or the generic findViewById assignment
    // throws ClassCastException.
    this.numberPlusMinusView = rootView.findViewById(R.id.number_plus_minus_view);
    this.btnActivate = rootView.findViewById(R.id.btn_activate);
    this.btnCancel = rootView.findViewById(R.id.btn_cancel);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitActivationSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching with attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.transit_activation_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitActivationSheetBinding((LinearLayout) root);
  }
}
