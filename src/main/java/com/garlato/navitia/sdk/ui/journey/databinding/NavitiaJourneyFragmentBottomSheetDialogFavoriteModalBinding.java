/*
 * Holds the views of the favourite modal sheet. inflate builds the layout and hands its root to
 * bind, which finds each view by id once and keeps it in a public final field. Callers then reach
 * the menu, the unavailable-journey panel and their buttons without further lookups.
 */
package com.garlato.navitia.sdk.ui.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.button.MaterialButton;

import com.garlato.navitia.sdk.ui.journey.R;

/**
 * View binding over layout/navitia_journey_fragment_bottom_sheet_dialog_favorite_modal.xml (the class the view-binding compiler makes; written by hand).
 */
public final class NavitiaJourneyFragmentBottomSheetDialogFavoriteModalBinding {
  /**
   * Typed LinearLayout because bind casts the root to it; a layout whose root is another view type
   * makes bind throw ClassCastException.
   */
  private final LinearLayout rootView;

  public final ConstraintLayout constraintLayoutBottomSheetDialogFavoriteModalMenu;
  public final MaterialButton materialButtonBottomSheetDialogFavoriteModalDelete;
  public final ConstraintLayout constraintLayoutBottomSheetDialogFavoriteModalUnavailableJourney;
  public final MaterialButton materialButtonBottomSheetDialogFavoriteModalSearchOther;
  public final MaterialButton materialButtonBottomSheetDialogFavoriteModalCancel;

  private NavitiaJourneyFragmentBottomSheetDialogFavoriteModalBinding(LinearLayout rootView, ConstraintLayout constraintLayoutBottomSheetDialogFavoriteModalMenu, MaterialButton materialButtonBottomSheetDialogFavoriteModalDelete, ConstraintLayout constraintLayoutBottomSheetDialogFavoriteModalUnavailableJourney, MaterialButton materialButtonBottomSheetDialogFavoriteModalSearchOther, MaterialButton materialButtonBottomSheetDialogFavoriteModalCancel) {
    this.rootView = rootView;
    this.constraintLayoutBottomSheetDialogFavoriteModalMenu = constraintLayoutBottomSheetDialogFavoriteModalMenu;
    this.materialButtonBottomSheetDialogFavoriteModalDelete = materialButtonBottomSheetDialogFavoriteModalDelete;
    this.constraintLayoutBottomSheetDialogFavoriteModalUnavailableJourney = constraintLayoutBottomSheetDialogFavoriteModalUnavailableJourney;
    this.materialButtonBottomSheetDialogFavoriteModalSearchOther = materialButtonBottomSheetDialogFavoriteModalSearchOther;
    this.materialButtonBottomSheetDialogFavoriteModalCancel = materialButtonBottomSheetDialogFavoriteModalCancel;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static NavitiaJourneyFragmentBottomSheetDialogFavoriteModalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so parent only supplies layout parameters. The root is
    // added to parent below when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.navitia_journey_fragment_bottom_sheet_dialog_favorite_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NavitiaJourneyFragmentBottomSheetDialogFavoriteModalBinding bind(View rootView) {
    // findViewById returns null for an id not found under the root, so a field can be null. A view
    // of the wrong type makes its cast throw ClassCastException.
    return new NavitiaJourneyFragmentBottomSheetDialogFavoriteModalBinding((LinearLayout) rootView,
        (ConstraintLayout) rootView.findViewById(R.id.constraint_layout_bottom_sheet_dialog_favorite_modal_menu),
        (MaterialButton) rootView.findViewById(R.id.material_button_bottom_sheet_dialog_favorite_modal_delete),
        (ConstraintLayout) rootView.findViewById(R.id.constraint_layout_bottom_sheet_dialog_favorite_modal_unavailable_journey),
        (MaterialButton) rootView.findViewById(R.id.material_button_bottom_sheet_dialog_favorite_modal_search_other),
        (MaterialButton) rootView.findViewById(R.id.material_button_bottom_sheet_dialog_favorite_modal_cancel));
  }
}
