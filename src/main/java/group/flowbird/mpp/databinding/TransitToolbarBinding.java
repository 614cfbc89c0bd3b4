package group.flowbird.mpp.databinding;

import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/** View binding of layout/transit_toolbar (written by hand: the build runs no binding compiler). */
public final class TransitToolbarBinding implements ViewBinding {
  private final Toolbar rootView;

  private TransitToolbarBinding(Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  public Toolbar getRoot() {
    return rootView;
  }

  public static TransitToolbarBinding bind(View rootView) {
    return new TransitToolbarBinding((Toolbar) rootView);
  }
}
