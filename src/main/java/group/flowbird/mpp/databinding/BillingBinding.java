/*
 * Holds the views of the payment summary layout, whose root is a ScrollView. The private
 * constructor, called from inflate, finds each child once and wraps three blocks in nested
 * bindings: BillingSummary for place, vehicle, duration and totals, TextBinding for the discount
 * message, and PurchaseLayout for the purchase button frame. The nested classes have
 * package-private constructors and are built here from the views found by id. Callers reach the
 * reminder, SMS and auto-renewal options and the legal text through the flat fields, and the inner
 * texts through the nested bindings.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import group.flowbird.mpp.R;

/** View binding of layout billing (the payment summary), written by hand. */
public final class BillingBinding implements ViewBinding {

    /**
     * The root is a ScrollView, so inflate casts the inflated view to it, and a different root
     * type throws ClassCastException.
     */
    private final ScrollView rootView;
    /**
     * A nested binding holding the place, vehicle, duration and price texts of the summary block.
     */
    @NonNull public final BillingSummary billingSummary;
    /**
     * Wraps a layout whose root is a single TextView, reached through getRoot.
     */
    @NonNull public final TextBinding discountMessageLayout;
    @NonNull public final TextView startStopInfoTextView;
    @NonNull public final TextView mtvIsFitPreAuthWarning;
    /**
     * reminderPeriodRoot and reminderPeriodLinearLayout are two separate layouts found under their
     * own ids.
     */
    @NonNull public final LinearLayout reminderPeriodRoot;
    @NonNull public final LinearLayout reminderPeriodLinearLayout;
    @NonNull public final TextView itemHourlyText;
    @NonNull public final TextView reminderDelayValueTextView;
    @NonNull public final CheckBox smsReminderCheckBox;
    @NonNull public final CheckBox smsConfirmationCheckBox;
    @NonNull public final CheckBox autoRenewalCheckbox;
    @NonNull public final ImageView infoImage;
    @NonNull public final TextView legalInformationTextView;
    /**
     * A nested binding of the frame around the purchase button; the button itself is btnPurchase.
     */
    @NonNull public final PurchaseLayout purchaseLayout;

    private BillingBinding(ScrollView rootView) {
        this.rootView = rootView;
        // findViewById infers the LinearLayout type the constructor asks for, so the view under
        // billingSummary must be a LinearLayout or the call throws ClassCastException.
        billingSummary = new BillingSummary(rootView.findViewById(R.id.billingSummary));
        // The view under discountMessageLayout must be a TextView for the same reason.
        discountMessageLayout = new TextBinding(rootView.findViewById(R.id.discountMessageLayout));
        startStopInfoTextView = rootView.findViewById(R.id.startStopInfoTextView);
        mtvIsFitPreAuthWarning = rootView.findViewById(R.id.mtvIsFitPreAuthWarning);
        reminderPeriodRoot = rootView.findViewById(R.id.reminderPeriodRoot);
        reminderPeriodLinearLayout = rootView.findViewById(R.id.reminderPeriodLinearLayout);
        itemHourlyText = rootView.findViewById(R.id.itemHourlyText);
        reminderDelayValueTextView = rootView.findViewById(R.id.reminderDelayValueTextView);
        smsReminderCheckBox = rootView.findViewById(R.id.smsReminderCheckBox);
        smsConfirmationCheckBox = rootView.findViewById(R.id.smsConfirmationCheckBox);
        autoRenewalCheckbox = rootView.findViewById(R.id.autoRenewalCheckbox);
        infoImage = rootView.findViewById(R.id.infoImage);
        legalInformationTextView = rootView.findViewById(R.id.legalInformationTextView);
        // The view under purchaseLayout must be a FrameLayout; the PurchaseLayout constructor then
        // finds btnPurchase inside it.
        purchaseLayout = new PurchaseLayout(rootView.findViewById(R.id.purchaseLayout));
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static BillingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params; the view is added to it afterwards, only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.billing, parent, false);
        // When attachToParent is true, parent is used without a null check, so a caller asking to
        // attach has to pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new BillingBinding((ScrollView) root);
    }

    /** The place, vehicle, period and price of the order. */
    public static final class BillingSummary implements ViewBinding {
        /**
         * The block's own LinearLayout, returned by getRoot.
         */
        private final LinearLayout rootView;
        @NonNull public final TextView placeTextView;
        @NonNull public final TextView vehicleTextView;
        @NonNull public final TextView durationTextView;
        @NonNull public final TextView totalAmountTextView;
        @NonNull public final TextView includingParkingPriceMessageTextView;

        /**
         * Finds the five texts inside the summary block, not in the whole screen, so their ids are
         * resolved within this block.
         */
        BillingSummary(LinearLayout rootView) {
            this.rootView = rootView;
            placeTextView = rootView.findViewById(R.id.placeTextView);
            vehicleTextView = rootView.findViewById(R.id.vehicleTextView);
            durationTextView = rootView.findViewById(R.id.durationTextView);
            totalAmountTextView = rootView.findViewById(R.id.totalAmountTextView);
            includingParkingPriceMessageTextView = rootView.findViewById(R.id.includingParkingPriceMessageTextView);
        }

        @NonNull
        @Override
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /** A layout that is one text. */
    public static final class TextBinding implements ViewBinding {
        private final TextView rootView;

        /**
         * Keeps the TextView as its root and finds nothing else.
         */
        TextBinding(TextView rootView) {
            this.rootView = rootView;
        }

        @NonNull
        @Override
        public TextView getRoot() {
            return rootView;
        }
    }

    /** The frame of the purchase button. */
    public static final class PurchaseLayout implements ViewBinding {
        private final FrameLayout rootView;
        @NonNull public final PurchaseButtonBinding btnPurchase;

        /**
         * Takes the frame found by BillingBinding and looks up the button inside it.
         */
        PurchaseLayout(FrameLayout rootView) {
            this.rootView = rootView;
            // The button is found inside this frame and wrapped by PurchaseButtonBinding.bind.
            btnPurchase = PurchaseButtonBinding.bind(rootView.findViewById(R.id.btnPurchase));
        }

        @NonNull
        @Override
        public FrameLayout getRoot() {
            return rootView;
        }
    }
}
