/*
 * Wraps an included invoice banner view and exposes the banner root twice, as rootView and as
 * invoiceBannerSettingsContainer, plus its body text. Only bind exists, so the caller supplies an
 * already inflated FrameLayout.
 */
package group.flowbird.mpp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import group.flowbird.mpp.R;

/** View binding of layout invoice_banner_settings (a warning banner, included), written by hand. */
public final class InvoiceBannerSettingsBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final FrameLayout invoiceBannerSettingsContainer;
    public final TextView invoiceBannerSettingsBody;

    private InvoiceBannerSettingsBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // The container field is the root itself, not a child lookup, so changes made through
        // either field act on the same view.
        this.invoiceBannerSettingsContainer = rootView;
        this.invoiceBannerSettingsBody = rootView.findViewById(R.id.invoiceBannerSettingsBody);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InvoiceBannerSettingsBinding bind(@NonNull View view) {
        return new InvoiceBannerSettingsBinding((FrameLayout) view);
    }
}
