// Stand-in for the MasterPass library's request details (not served).
package com.anypresence.masterpass_android_library.dto;

import java.io.Serializable;

public class Details implements Serializable {
    public String callbackUrl;
    public String merchantCheckoutId;
    public String pairingRequestToken;
    public String checkoutRequestToken;
}
