/*
 * Binds the thank-you layout: a title, an access message, a parking image, add-card and skip
 * buttons, and a pay-your-parking text. Here the lookups run in bind and the constructor only
 * stores what it receives, so inflate and bind share one lookup path.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/**
 * View binding over layout/thank_you_private.xml (the class the view-binding compiler makes; written by hand).
 */
public final class ThankYouPrivateBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView thankYouTitle;

  public final TextView tvYouHaveAccess;

  public final ImageView ivParking;

  public final Button addCardButton;

  public final Button skipButton;

  public final TextView tvPayYourParking;

  /**
   * The constructor takes ready views and does no searching; all seven values come from bind.
   */
  private ThankYouPrivateBinding(LinearLayout rootView, TextView thankYouTitle, TextView tvYouHaveAccess,
      ImageView ivParking, Button addCardButton, Button skipButton, TextView tvPayYourParking) {
    this.rootView = rootView;
    this.thankYouTitle = thankYouTitle;
    this.tvYouHaveAccess = tvYouHaveAccess;
    this.ivParking = ivParking;
    this.addCardButton = addCardButton;
    this.skipButton = skipButton;
    this.tvPayYourParking = tvPayYourParking;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent gives layout params only; when attachToParent is true the view is added here, and
   * parent must then be non-null.
   */
  public static ThankYouPrivateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.thank_you_private, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child is found under the given root and cast explicitly; a view of another type under an
   * id throws ClassCastException, and a missing id yields null for that field.
   */
  public static ThankYouPrivateBinding bind(View rootView) {
    return new ThankYouPrivateBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.thankYouTitle),
        (TextView) rootView.findViewById(R.id.tvYouHaveAccess),
        (ImageView) rootView.findViewById(R.id.ivParking),
        (Button) rootView.findViewById(R.id.addCardButton),
        (Button) rootView.findViewById(R.id.skipButton),
        (TextView) rootView.findViewById(R.id.tvPayYourParking));
  }
}
