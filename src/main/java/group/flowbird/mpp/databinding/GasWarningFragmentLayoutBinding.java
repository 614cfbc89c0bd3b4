/*
 * Inflates or wraps the warning screen with its three action buttons and its bottom message. Here
 * the view lookups happen in bind, not in the constructor. The results are passed to the
 * constructor, which only stores them. inflate funnels into bind.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/**
 * View binding over layout/gas_warning_fragment_layout.xml (the class the view-binding compiler makes; written by hand).
 */
public final class GasWarningFragmentLayoutBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnOpenGAS;

  public final Button btnVerifyEmail;

  public final Button btnVerifyPhone;

  public final TextView tvBottomMessage;

  private GasWarningFragmentLayoutBinding(LinearLayout rootView, Button btnOpenGAS, Button btnVerifyEmail,
      Button btnVerifyPhone, TextView tvBottomMessage) {
    this.rootView = rootView;
    this.btnOpenGAS = btnOpenGAS;
    this.btnVerifyEmail = btnVerifyEmail;
    this.btnVerifyPhone = btnVerifyPhone;
    this.tvBottomMessage = tvBottomMessage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static GasWarningFragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gas_warning_fragment_layout, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it without
    // a null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GasWarningFragmentLayoutBinding bind(View rootView) {
    // Each explicit cast runs when bind is called. A child of the wrong type throws
    // ClassCastException here, while a missing id passes null through the cast and leaves that
    // field null.
    return new GasWarningFragmentLayoutBinding((LinearLayout) rootView,
        (Button) rootView.findViewById(R.id.btnOpenGAS),
        (Button) rootView.findViewById(R.id.btnVerifyEmail),
        (Button) rootView.findViewById(R.id.btnVerifyPhone),
        (TextView) rootView.findViewById(R.id.tvBottomMessage));
  }
}
