/*
 * Stand-in for Braintree's PayPal client (payment SDK, not rebuilt; PayPal's approval page cannot be
 * had): it asks for the client token as the real one does, then answers that the user cancelled,
 * unless a test sets the account the approval returns (setTestApprovedAccount).
 */
package com.braintreepayments.api;

import androidx.fragment.app.FragmentActivity;

public class PayPalClient {
    private static PayPalAccountNonce testApprovedAccount;

    private final BraintreeClient braintreeClient;
    private PayPalListener listener;

    public PayPalClient(FragmentActivity activity, BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    public static void setTestApprovedAccount(PayPalAccountNonce account) {
        testApprovedAccount = account;
    }

    public void setListener(PayPalListener listener) {
        this.listener = listener;
    }

    public void tokenizePayPalAccount(FragmentActivity activity, PayPalVaultRequest request) {
        braintreeClient.clientTokenProvider.getClientToken(new ClientTokenCallback() {
            @Override
            public void onSuccess(String clientToken) {
                if (listener == null) {
                    return;
                }
                if (testApprovedAccount != null) {
                    listener.onPayPalSuccess(testApprovedAccount);
                } else {
                    listener.onPayPalFailure(new UserCanceledException("User canceled PayPal."));
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (listener != null) {
                    listener.onPayPalFailure(error);
                }
            }
        });
    }
}
