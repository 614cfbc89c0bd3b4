/*
 * Looks up the favourites screen's back button, title, add button, pager and tab bar once and
 * keeps them as fields. inflate builds the layout and hands it to bind, which finds each view by
 * id and casts it; callers reach the top view through getRoot.
 */
package com.garlato.navitia.sdk.ui.bookmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import com.garlato.navitia.sdk.ui.bookmark.R;

/**
 * View binding over layout/navitia_bookmark_fragment_favorite.xml (the class the view-binding compiler makes; written by hand).
 */
public final class NavitiaBookmarkFragmentFavoriteBinding {
  private final ConstraintLayout rootView;

  public final ImageButton imageButtonFavoriteBack;
  public final TextView textViewFavoriteTitle;
  public final ImageButton imageButtonFavoriteAdd;
  public final ViewPager2 viewPager2Favorite;
  public final TabLayout tabLayoutFavorite;

  private NavitiaBookmarkFragmentFavoriteBinding(ConstraintLayout rootView, ImageButton imageButtonFavoriteBack, TextView textViewFavoriteTitle, ImageButton imageButtonFavoriteAdd, ViewPager2 viewPager2Favorite, TabLayout tabLayoutFavorite) {
    this.rootView = rootView;
    this.imageButtonFavoriteBack = imageButtonFavoriteBack;
    this.textViewFavoriteTitle = textViewFavoriteTitle;
    this.imageButtonFavoriteAdd = imageButtonFavoriteAdd;
    this.viewPager2Favorite = viewPager2Favorite;
    this.tabLayoutFavorite = tabLayoutFavorite;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static NavitiaBookmarkFragmentFavoriteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params; it is
    // then added only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.navitia_bookmark_fragment_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NavitiaBookmarkFragmentFavoriteBinding bind(View rootView) {
    // No null checks: a missing id leaves its field null, and a view of another type makes the
    // cast throw ClassCastException. The root must be a ConstraintLayout.
    return new NavitiaBookmarkFragmentFavoriteBinding((ConstraintLayout) rootView,
        (ImageButton) rootView.findViewById(R.id.image_button_favorite_back),
        (TextView) rootView.findViewById(R.id.text_view_favorite_title),
        (ImageButton) rootView.findViewById(R.id.image_button_favorite_add),
        (ViewPager2) rootView.findViewById(R.id.view_pager2_favorite),
        (TabLayout) rootView.findViewById(R.id.tab_layout_favorite));
  }
}
