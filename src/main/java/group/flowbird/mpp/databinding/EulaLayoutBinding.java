/*
 * Wraps an existing terms-acceptance view. Its fields hold the EULA and data-policy checkboxes
 * with their texts, the data-policy row, the e-mail subscription checkbox, the notification row
 * and the container for user type preferences. Only bind is offered, so the caller handles
 * inflation and attachment. bind casts the root to LinearLayout, and the constructor resolves
 * every child by id once.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout eula_layout (terms and data-policy acceptance), written by hand. */
public final class EulaLayoutBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final CheckBox eulaCheckbox;
    public final TextView eulaTextView;
    public final LinearLayout dppCheckboxLayout;
    public final CheckBox dppCheckbox;
    public final TextView dppTextView;
    public final CheckBox emailSubscriptionCheckbox;
    public final LinearLayout turnOnNotificationLayout;
    public final LinearLayout userTypePreferencesContainer;

    /**
     * Fields are final and set only here. If children are later replaced in the tree, these
     * references still point at the old views. A missing id leaves its field null, and a child of
     * the wrong type throws ClassCastException on assignment.
     */
    private EulaLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.eulaCheckbox = rootView.findViewById(R.id.eulaCheckbox);
        this.eulaTextView = rootView.findViewById(R.id.eulaTextView);
        this.dppCheckboxLayout = rootView.findViewById(R.id.dppCheckboxLayout);
        this.dppCheckbox = rootView.findViewById(R.id.dppCheckbox);
        this.dppTextView = rootView.findViewById(R.id.dppTextView);
        this.emailSubscriptionCheckbox = rootView.findViewById(R.id.emailSubscriptionCheckbox);
        this.turnOnNotificationLayout = rootView.findViewById(R.id.turnOnNotificationLayout);
        this.userTypePreferencesContainer = rootView.findViewById(R.id.userTypePreferencesContainer);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EulaLayoutBinding bind(@NonNull View view) {
        return new EulaLayoutBinding((LinearLayout) view);
    }
}
