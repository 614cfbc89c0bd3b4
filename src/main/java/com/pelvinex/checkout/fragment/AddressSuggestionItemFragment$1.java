/*
 * Handles a tap on one row of the address suggestion list. It tags the fragment's address as the
 * original or a suggested one, stores it in CheckoutStateStore, closes the list, and shows the
 * loader while the addresses are loaded again.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.manager.AddressRequestManager;
import com.pelvinex.checkout.store.CheckoutStateStore;
import com.pelvinex.checkout.walletservices.external.common.ClickAction;
import com.pelvinex.checkout.walletservices.external.common.WalletAddress;

final class AddressSuggestionItemFragment$1 implements View.OnClickListener {
    private AddressSuggestionItemFragment fragment;
    private boolean flag;
    private String text;
    
    AddressSuggestionItemFragment$1(final AddressSuggestionItemFragment fragment, final boolean flag, final String text) {
        super();
        this.fragment = fragment;
        this.flag = flag;
        this.text = text;
    }
    
    @Override
    public final void onClick(final View view) {
        // Any item type other than ORIGINAL counts as a picked suggestion.
        if (AddressSuggestionItemFragment.ItemType.ORIGINAL == this.fragment.itemType) {
            this.fragment.address.setClickAction(ClickAction.ORIGINAL_SELECTED);
        }
        else {
            this.fragment.address.setClickAction(ClickAction.SUGGESTION_SELECTED);
        }
        // flag decides whether the address is stored as a new one or replaces the stored copy.
        if (this.flag) {
            CheckoutStateStore.getInstance().saveAddress((WalletAddress)this.fragment.address);
        }
        else {
            CheckoutStateStore.getInstance().updateAddress(this.fragment.address);
        }
        this.fragment.closeSuggestions();
        AddressSuggestionItemFragment.getListener().setProgressBarLoaderVisibility(true);
        // A null or empty text falls back to an empty query, so null is never passed on.
        if (!TextUtils.isEmpty(this.text)) {
            AddressRequestManager.getInstance().loadAddresses(Boolean.valueOf(false), this.text);
            return;
        }
        AddressRequestManager.getInstance().loadAddresses(Boolean.valueOf(false), "");
    }
}
