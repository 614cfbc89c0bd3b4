// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the SDK's configuration; no services URL is known to it.
package com.pelvinex.checkout.utils;

public class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();
    private static VisaEnvironmentConfig config;

    public static SdkSettings getInstance() { return INSTANCE; }
    public static VisaEnvironmentConfig getConfig() { return config; }
    public static void setConfig(VisaEnvironmentConfig c) { config = c; }
    public String getServicesBaseUrl() { return null; }
}
