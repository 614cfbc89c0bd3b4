/*
 * Binds a rate plan row with a registration fee text, a promo code entry with an image beside it,
 * and an invalid-code message. It offers only bind, so the view is inflated elsewhere and this
 * class resolves the four children once.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout rate_plan_item_promo_code_view (registration fee and promo code, included), written by hand. */
public final class RatePlanItemPromoCodeViewBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final TextView ratePlanRegistrationFeeTextView;
    public final EditText ratePlanPromoCodeEditText;
    public final ImageView ratePlanPromoCodeImageView;
    public final TextView invalidPromoCode;

    /**
     * Each lookup searches below the given root; a missing id leaves that field null.
     */
    private RatePlanItemPromoCodeViewBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.ratePlanRegistrationFeeTextView = rootView.findViewById(R.id.ratePlanRegistrationFeeTextView);
        this.ratePlanPromoCodeEditText = rootView.findViewById(R.id.ratePlanPromoCodeEditText);
        this.ratePlanPromoCodeImageView = rootView.findViewById(R.id.ratePlanPromoCodeImageView);
        this.invalidPromoCode = rootView.findViewById(R.id.invalidPromoCode);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RatePlanItemPromoCodeViewBinding bind(@NonNull View view) {
        // The view passed in must be a LinearLayout, or the cast throws ClassCastException.
        return new RatePlanItemPromoCodeViewBinding((LinearLayout) view);
    }
}
