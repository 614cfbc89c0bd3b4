/*
 * Observer for fragments built on HeaderAbstractFragment. Kind picks one of seven static handlers,
 * and each emitted value is cast to that handler's type: an HttpResult, PaymentServiceProvider,
 * List, Boolean, Bitmap or Product. The fragment is kept under the header base type and narrowed
 * per branch, so it must be the subtype its kind names. Nothing is checked at construction; a
 * wrong pairing throws ClassCastException only when a value is delivered.
 */
package group.flowbird.mpp.fragments.account;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.directDebit.DirectDebitValidationFragment;
import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.fragment.PurchaseCategoryFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.details.ActiveDetailsTicketFragment;
import group.flowbird.transit.fragment.services.ServiceSuccessLoginFragment;

import java.util.List;

public final class HeaderResultObserver implements Observer {
    public final int kind;
    public final HeaderAbstractFragment fragment;

    public HeaderResultObserver(HeaderAbstractFragment headerAbstractFragment, int i) {
        this.kind = i;
        this.fragment = headerAbstractFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        HeaderAbstractFragment headerAbstractFragment = this.fragment;
        // Kinds 2 and 3 both take a raw List but hand it to different screens (manual zone entry
        // and purchase categories). The element type is whatever the observed LiveData carries.
        switch (i) {
            case 0:
                AccountCompanyFragment.onHttpResultChanged((AccountCompanyFragment) headerAbstractFragment, (HttpResult) obj);
                return;
            case 1:
                DirectDebitValidationFragment.onPaymentServiceProviderChanged((DirectDebitValidationFragment) headerAbstractFragment, (PaymentServiceProvider) obj);
                return;
            case 2:
                ManualZoneEnterFragment.onListChanged((ManualZoneEnterFragment) headerAbstractFragment, (List) obj);
                return;
            case 3:
                PurchaseCategoryFragment.onListChanged((PurchaseCategoryFragment) headerAbstractFragment, (List) obj);
                return;
            case 4:
                TransitTicketBuyPassCartFragment.onTransactionDoneAccess((TransitTicketBuyPassCartFragment) headerAbstractFragment, (Boolean) obj);
                return;
            case 5:
                ActiveDetailsTicketFragment.onBitmapChanged((ActiveDetailsTicketFragment) headerAbstractFragment, (Bitmap) obj);
                return;
            default:
                // Reached by kind 6 and by any value outside 0 to 5.
                ServiceSuccessLoginFragment.onProductChanged((ServiceSuccessLoginFragment) headerAbstractFragment, (Product) obj);
                return;
        }
    }
}
