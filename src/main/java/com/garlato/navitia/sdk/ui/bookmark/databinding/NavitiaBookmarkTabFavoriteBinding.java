/*
 * Wraps the favourites tab label, a layout made of a single TextView, with inflate creating it and
 * bind wrapping it.
 */
package com.garlato.navitia.sdk.ui.bookmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlato.navitia.sdk.ui.bookmark.R;

/**
 * View binding over layout/navitia_bookmark_tab_favorite.xml (the class the view-binding compiler makes; written by hand).
 */
public final class NavitiaBookmarkTabFavoriteBinding {
  private final TextView rootView;

  public final TextView textViewTabFavorite;

  private NavitiaBookmarkTabFavoriteBinding(TextView rootView, TextView textViewTabFavorite) {
    this.rootView = rootView;
    this.textViewTabFavorite = textViewTabFavorite;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static NavitiaBookmarkTabFavoriteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.navitia_bookmark_tab_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NavitiaBookmarkTabFavoriteBinding bind(View rootView) {
    // The root is the label itself, so both fields hold the same TextView and no id lookup takes
    // place; a root of another type makes the cast throw.
    return new NavitiaBookmarkTabFavoriteBinding((TextView) rootView,
        (TextView) rootView);
  }
}
