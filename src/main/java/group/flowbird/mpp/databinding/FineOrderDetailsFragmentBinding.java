/*
 * Inflates the fine order details screen and resolves its toolbar, its header and nine DetailField
 * rows for vehicle, location, card, fine and total amounts, fine number, payment time, PDF and
 * note. The only entry point is the three-argument inflate, which calls the constructor directly.
 * The toolbar and header are wrapped in their own bindings, while the rows are used directly as
 * DetailField views.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;
import group.flowbird.mpp.views.viewFields.DetailField;

/** View binding of layout fine_order_details_fragment, written by hand. */
public final class FineOrderDetailsFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;
    public final HeaderTextViewBinding headerTextView;
    public final DetailField vehicleDetailsField;
    public final DetailField locationDetailsField;
    public final DetailField cardDetailsField;
    public final DetailField fineAmountDetailsField;
    public final DetailField totalAmountDetailsField;
    public final DetailField fineNumberDetailsField;
    public final DetailField paymentTimeDetailsField;
    public final DetailField pdfDetailsField;
    public final DetailField fineNoteField;

    private FineOrderDetailsFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The toolbar is bound once here from its child view.
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        // HeaderTextViewBinding.bind only casts the view to TextView and stores it. A missing
        // headerTextView id therefore gives a header binding whose root is null, instead of an
        // exception here.
        this.headerTextView = HeaderTextViewBinding.bind(rootView.findViewById(R.id.headerTextView));
        // The generic findViewById result is cast to DetailField on assignment. If a child has
        // this id but another view type, building the binding throws ClassCastException. The same
        // holds for each row below.
        this.vehicleDetailsField = rootView.findViewById(R.id.vehicleDetailsField);
        this.locationDetailsField = rootView.findViewById(R.id.locationDetailsField);
        this.cardDetailsField = rootView.findViewById(R.id.cardDetailsField);
        this.fineAmountDetailsField = rootView.findViewById(R.id.fineAmountDetailsField);
        this.totalAmountDetailsField = rootView.findViewById(R.id.totalAmountDetailsField);
        this.fineNumberDetailsField = rootView.findViewById(R.id.fineNumberDetailsField);
        this.paymentTimeDetailsField = rootView.findViewById(R.id.paymentTimeDetailsField);
        this.pdfDetailsField = rootView.findViewById(R.id.pdfDetailsField);
        this.fineNoteField = rootView.findViewById(R.id.fineNoteField);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FineOrderDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fine_order_details_fragment, parent, false);
        // A null parent leaves the view detached whatever attachToParent says.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FineOrderDetailsFragmentBinding((LinearLayout) root);
    }
}
