/*
 * Forwards a view click and the one captured target to a static handler chosen by kind. The eight
 * destinations run from a dialog in the no-title activity to account, invoice, e-purse, fine
 * search and transit screens. Values 0 to 6 each pick one handler, and every other value,
 * including negatives, reaches the service-login fragment.
 */
package group.flowbird.mpp.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import group.flowbird.mpp.fragments.InvalidsCardFragment;
import group.flowbird.mpp.fragments.account.MyPersonalDataFragment;
import group.flowbird.mpp.fragments.account.invoice.InvoiceEmailFragment;
import group.flowbird.mpp.fragments.epurse.EPurseSettingsHelper;
import group.flowbird.mpp.fragments.more.FineSearchFragment;
import group.flowbird.transit.fragment.PurchaseCategoryFragment;
import group.flowbird.transit.fragment.services.ServiceSuccessLoginFragment;

import kotlin.jvm.functions.Function1;

// View.OnClickListener that captures one outer object and forwards the click to the handler selected by kind.
public final class PersonalViewClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PersonalViewClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            // Kind 0 expects the AlertDialog itself as target, not an activity.
            case 0:  NoTitleActivity.onDialogViewClick((AlertDialog) target, view); break;
            case 1:  InvalidsCardFragment.onViewClick((InvalidsCardFragment) target, view); break;
            case 2:  MyPersonalDataFragment.onViewClick((MyPersonalDataFragment) target, view); break;
            case 3:  InvoiceEmailFragment.onViewClick((InvoiceEmailFragment) target, view); break;
            // This handler takes the view first and the Function1 callback second, the reverse of
            // the other branches.
            case 4:  EPurseSettingsHelper.onCallbackViewClick(view, (kotlin.jvm.functions.Function1<?, ?>) target); break;
            case 5:  FineSearchFragment.onViewClick((FineSearchFragment) target, view); break;
            case 6:  PurchaseCategoryFragment.onViewClick((PurchaseCategoryFragment) target, view); break;
            // A kind added for a new screen needs its own case before default; otherwise its
            // target is cast to the service-login fragment and fails at click time.
            default: ServiceSuccessLoginFragment.onViewClick((ServiceSuccessLoginFragment) target, view); break;
        }
    }
}
