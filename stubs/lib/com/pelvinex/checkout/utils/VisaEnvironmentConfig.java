// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK environments; only the sandbox is offered.
package com.pelvinex.checkout.utils;

public enum VisaEnvironmentConfig {
    SANDBOX;

    private String merchantApiKey;

    public void setMerchantApiKey(String merchantApiKey) { this.merchantApiKey = merchantApiKey; }
}
