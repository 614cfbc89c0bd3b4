/*
 * Binds the transit account info dialog: a LinearLayout root with an account image, an account
 * name and an included bottom button layout. inflate creates the view and may attach it, and the
 * constructor resolves the three children once.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_account_info_dialog (written by hand). */
public final class TransitAccountInfoDialogBinding implements ViewBinding {
  private final LinearLayout rootView;
  @Nullable public final ImageView imageAccount;
  @Nullable public final TextView nameAccount;
  @Nullable public final TransitBottomButtonBinding bottomButtonLayout;

  private TransitAccountInfoDialogBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.imageAccount = rootView.findViewById(R.id.image_account);
    this.nameAccount = rootView.findViewById(R.id.name_account);
    // The bottom button layout is wrapped in TransitBottomButtonBinding, which exposes its single
    // button.
    this.bottomButtonLayout = TransitBottomButtonBinding.bind(rootView.findViewById(R.id.bottom_button_layout));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitAccountInfoDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; when attachToParent is true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.transit_account_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitAccountInfoDialogBinding((LinearLayout) root);
  }
}
