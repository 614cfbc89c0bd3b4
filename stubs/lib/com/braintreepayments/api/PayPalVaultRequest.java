/* Stand-in for Braintree's PayPal vault (billing agreement) request (payment SDK, not rebuilt). */
package com.braintreepayments.api;

public class PayPalVaultRequest {
}
