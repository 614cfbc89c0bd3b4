/*
 * Holds the favourites page's RecyclerView, found by id in a layout whose top view is a
 * FrameLayout; inflate creates the layout and bind does the lookup.
 */
package com.garlato.navitia.sdk.ui.bookmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garlato.navitia.sdk.ui.bookmark.R;

/**
 * View binding over layout/navitia_bookmark_pager_favorite.xml (the class the view-binding compiler makes; written by hand).
 */
public final class NavitiaBookmarkPagerFavoriteBinding {
  private final FrameLayout rootView;

  public final RecyclerView recyclerViewPagerFavorite;

  private NavitiaBookmarkPagerFavoriteBinding(FrameLayout rootView, RecyclerView recyclerViewPagerFavorite) {
    this.rootView = rootView;
    this.recyclerViewPagerFavorite = recyclerViewPagerFavorite;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static NavitiaBookmarkPagerFavoriteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, as addView is called on it.
    View root = inflater.inflate(R.layout.navitia_bookmark_pager_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NavitiaBookmarkPagerFavoriteBinding bind(View rootView) {
    // A missing id leaves the field null; a view of another type makes the cast throw.
    return new NavitiaBookmarkPagerFavoriteBinding((FrameLayout) rootView,
        (RecyclerView) rootView.findViewById(R.id.recycler_view_pager_favorite));
  }
}
