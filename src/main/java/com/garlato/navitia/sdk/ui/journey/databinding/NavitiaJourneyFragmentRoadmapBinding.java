/*
 * Wraps the roadmap screen's inflated layout and hands out its views as typed public fields.
 * inflate builds the view tree from the layout and passes it to bind, which looks each view up by
 * id once and stores it. getRoot returns the outer CoordinatorLayout, which a fragment returns as
 * its view.
 */
package com.garlato.navitia.sdk.ui.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garlato.navitia.sdk.ui.journey.R;

/**
 * View binding over layout/navitia_journey_fragment_roadmap.xml (the class the view-binding compiler makes; written by hand).
 */
public final class NavitiaJourneyFragmentRoadmapBinding {
  /**
   * Top of the layout; bind casts the view it receives to this type, so any other root type throws
   * ClassCastException.
   */
  private final CoordinatorLayout rootView;

  public final LinearLayout linearLayoutRoadmapSheet;
  public final TextView textViewRoadmapTitle;
  public final ImageButton imageButtonRoadmapBookmark;
  public final RecyclerView recyclerViewRoadmap;
  public final FrameLayout frameLayoutRoadmapBuy;

  private NavitiaJourneyFragmentRoadmapBinding(CoordinatorLayout rootView, LinearLayout linearLayoutRoadmapSheet, TextView textViewRoadmapTitle, ImageButton imageButtonRoadmapBookmark, RecyclerView recyclerViewRoadmap, FrameLayout frameLayoutRoadmapBuy) {
    this.rootView = rootView;
    this.linearLayoutRoadmapSheet = linearLayoutRoadmapSheet;
    this.textViewRoadmapTitle = textViewRoadmapTitle;
    this.imageButtonRoadmapBookmark = imageButtonRoadmapBookmark;
    this.recyclerViewRoadmap = recyclerViewRoadmap;
    this.frameLayoutRoadmapBuy = frameLayoutRoadmapBuy;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach set to false so the inflated root comes back instead of the parent, while
   * the parent still supplies its layout params; addView then attaches the root when the caller
   * asks.
   */
  public static NavitiaJourneyFragmentRoadmapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navitia_journey_fragment_roadmap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the whole tree under rootView, and an id missing from it leaves that
   * field null rather than failing here.
   */
  public static NavitiaJourneyFragmentRoadmapBinding bind(View rootView) {
    return new NavitiaJourneyFragmentRoadmapBinding((CoordinatorLayout) rootView,
        (LinearLayout) rootView.findViewById(R.id.linear_layout_roadmap_sheet),
        (TextView) rootView.findViewById(R.id.text_view_roadmap_title),
        (ImageButton) rootView.findViewById(R.id.image_button_roadmap_bookmark),
        (RecyclerView) rootView.findViewById(R.id.recycler_view_roadmap),
        (FrameLayout) rootView.findViewById(R.id.frame_layout_roadmap_buy));
  }
}
