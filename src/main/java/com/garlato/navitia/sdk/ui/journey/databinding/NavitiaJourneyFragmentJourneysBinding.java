/*
 * Holds the views of the journeys screen. inflate creates the layout and then calls bind, which
 * looks up the origin and destination labels and inputs, the message text and the results list
 * once by id.
 */
package com.garlato.navitia.sdk.ui.journey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlato.navitia.sdk.ui.journey.R;

/**
 * View binding over layout/navitia_journey_fragment_journeys.xml (the class the view-binding compiler makes; written by hand).
 */
public final class NavitiaJourneyFragmentJourneysBinding {
  private final LinearLayout rootView;

  public final TextView textViewJourneysOrigin;
  /**
   * Both inputs are typed EditText, so bind accepts any EditText subclass in the layout, and
   * callers see only EditText methods without a further cast.
   */
  public final EditText clearableEditTextJourneysOrigin;
  public final TextView textViewJourneysDestination;
  public final EditText clearableEditTextJourneysDestination;
  public final TextView textViewJourneysMessage;
  public final RecyclerView recyclerViewJourneys;

  private NavitiaJourneyFragmentJourneysBinding(LinearLayout rootView, TextView textViewJourneysOrigin, EditText clearableEditTextJourneysOrigin, TextView textViewJourneysDestination, EditText clearableEditTextJourneysDestination, TextView textViewJourneysMessage, RecyclerView recyclerViewJourneys) {
    this.rootView = rootView;
    this.textViewJourneysOrigin = textViewJourneysOrigin;
    this.clearableEditTextJourneysOrigin = clearableEditTextJourneysOrigin;
    this.textViewJourneysDestination = textViewJourneysDestination;
    this.clearableEditTextJourneysDestination = clearableEditTextJourneysDestination;
    this.textViewJourneysMessage = textViewJourneysMessage;
    this.recyclerViewJourneys = recyclerViewJourneys;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static NavitiaJourneyFragmentJourneysBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Not attached while inflating, so parent only provides layout parameters; the root is added
    // to it only when attachToParent is true.
    View root = inflater.inflate(R.layout.navitia_journey_fragment_journeys, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NavitiaJourneyFragmentJourneysBinding bind(View rootView) {
    // Each lookup gives null if its id is absent under the root, and the LinearLayout cast throws
    // if the layout's root is another type.
    return new NavitiaJourneyFragmentJourneysBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.text_view_journeys_origin),
        (EditText) rootView.findViewById(R.id.clearable_edit_text_journeys_origin),
        (TextView) rootView.findViewById(R.id.text_view_journeys_destination),
        (EditText) rootView.findViewById(R.id.clearable_edit_text_journeys_destination),
        (TextView) rootView.findViewById(R.id.text_view_journeys_message),
        (RecyclerView) rootView.findViewById(R.id.recycler_view_journeys));
  }
}
