/*
 * Binds the purchase category screen. inflate creates a LinearLayout root, and the constructor
 * fetches a toolbar sub-binding, two text views and the chip group once, so callers can set city,
 * profile and categories through these fields without further lookups.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.chip.ChipGroup;
import group.flowbird.mpp.R;

/** View binding of layout/transit_purchase_category (written by hand). */
public final class TransitPurchaseCategoryBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final BToolbarBinding toolbar;
  public final TextView purchaseCity;
  public final ChipGroup purchaseCategories;
  public final TextView purchaseProfile;

  private TransitPurchaseCategoryBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // This screen's toolbar goes through BToolbarBinding, unlike the several screens here that use
    // TransitToolbarBinding, so its fields follow that binding.
    this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    this.purchaseCity = rootView.findViewById(R.id.purchase_city);
    this.purchaseCategories = rootView.findViewById(R.id.purchase_categories);
    this.purchaseProfile = rootView.findViewById(R.id.purchase_profile);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent false, the root stays detached until the caller adds it somewhere; with
   * true, parent must not be null.
   */
  public static TransitPurchaseCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transit_purchase_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitPurchaseCategoryBinding((LinearLayout) root);
  }
}
