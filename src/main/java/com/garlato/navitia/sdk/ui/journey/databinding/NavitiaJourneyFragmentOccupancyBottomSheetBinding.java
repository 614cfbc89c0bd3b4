/*
 * Holds the occupancy bottom sheet's root and its single close button. inflate builds the layout
 * without attaching it and adds it to parent only when asked, and bind looks up the button once by
 * id.
 */
package com.garlato.navitia.sdk.ui.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garlato.navitia.sdk.ui.journey.R;

/**
 * View binding over layout/navitia_journey_fragment_occupancy_bottom_sheet.xml (the class the view-binding compiler makes; written by hand).
 */
public final class NavitiaJourneyFragmentOccupancyBottomSheetBinding {
  private final LinearLayout rootView;

  public final ImageButton imageButtonDialogOccupancyClose;

  private NavitiaJourneyFragmentOccupancyBottomSheetBinding(LinearLayout rootView, ImageButton imageButtonDialogOccupancyClose) {
    this.rootView = rootView;
    this.imageButtonDialogOccupancyClose = imageButtonDialogOccupancyClose;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static NavitiaJourneyFragmentOccupancyBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navitia_journey_fragment_occupancy_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NavitiaJourneyFragmentOccupancyBottomSheetBinding bind(View rootView) {
    // A missing close-button id leaves the field null, and a root that is not a LinearLayout makes
    // the cast throw.
    return new NavitiaJourneyFragmentOccupancyBottomSheetBinding((LinearLayout) rootView,
        (ImageButton) rootView.findViewById(R.id.image_button_dialog_occupancy_close));
  }
}
