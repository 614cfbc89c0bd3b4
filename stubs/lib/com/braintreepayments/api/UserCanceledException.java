/* Stand-in for Braintree's user-cancelled error (payment SDK, not rebuilt). */
package com.braintreepayments.api;

public class UserCanceledException extends Exception {
    public UserCanceledException(String message) {
        super(message);
    }
}
