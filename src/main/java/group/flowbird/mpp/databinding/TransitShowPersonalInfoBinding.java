/*
 * Wraps an existing LinearLayout and its show_personal_info text view. bind does no inflation: it
 * casts the passed view, and the constructor looks the text view up once.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout/transit_show_personal_info (written by hand). */
public final class TransitShowPersonalInfoBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView showPersonalInfo;

  private TransitShowPersonalInfoBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // Null when the passed view contains no show_personal_info.
    this.showPersonalInfo = rootView.findViewById(R.id.show_personal_info);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TransitShowPersonalInfoBinding bind(View rootView) {
    return new TransitShowPersonalInfoBinding((LinearLayout) rootView);
  }
}
