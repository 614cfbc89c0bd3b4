// Stand-in for the MasterPass Android library (not served): its constants, as the code uses them.
package com.anypresence.masterpass_android_library;

public class MPManager {
    public static final String MP_VERSION = "v6";
    public static final String DATA_TYPE_PROFILE = "PROFILE";
    public static final String DATA_TYPE_ADDRESS = "ADDRESS";
    public static final String DATA_TYPE_CARD = "CARD";
    public static final String CARD_TYPE_VISA = "visa";
    public static final String CARD_TYPE_AMEX = "amex";
    public static final String CARD_TYPE_DISCOVER = "discover";
    public static final String CARD_TYPE_MASTERCARD = "master";
}
