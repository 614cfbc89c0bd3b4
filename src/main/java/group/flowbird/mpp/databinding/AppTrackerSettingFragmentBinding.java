/*
 * Holds the app tracker settings layout: the toolbar, a header text, three checkboxes for
 * essential, tracker and analytical consent, and a button. The private constructor, called from
 * inflate, finds them all once. The root is exposed a second time as container, so callers can add
 * views to it or style it.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout app_tracker_setting_fragment, written by hand. */
public final class AppTrackerSettingFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    /**
     * The same LinearLayout as rootView, not a child found by id.
     */
    public final LinearLayout container;
    public final BToolbarBinding toolbar;
    public final TextView headerText;
    /**
     * The three boxes are found under separate ids, so each consent is read from its own box.
     */
    public final CheckBox checkBoxEssential;
    public final CheckBox checkBoxTrackers;
    public final CheckBox checkBoxAnalytical;
    public final Button button;

    private AppTrackerSettingFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.container = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.headerText = rootView.findViewById(R.id.header_text);
        this.checkBoxEssential = rootView.findViewById(R.id.checkBoxEssential);
        this.checkBoxTrackers = rootView.findViewById(R.id.checkBoxTrackers);
        this.checkBoxAnalytical = rootView.findViewById(R.id.checkBoxAnalytical);
        // Found under the id button in this layout.
        this.button = rootView.findViewById(R.id.button);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppTrackerSettingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; the view is added afterwards, when attaching was
        // asked for and a parent exists.
        View root = inflater.inflate(R.layout.app_tracker_setting_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new AppTrackerSettingFragmentBinding((LinearLayout) root);
    }
}
