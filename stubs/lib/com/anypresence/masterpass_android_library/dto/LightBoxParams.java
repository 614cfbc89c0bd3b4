// Stand-in for the MasterPass library's light box parameters (not served).
package com.anypresence.masterpass_android_library.dto;

import com.anypresence.masterpass_android_library.activities.MPLightBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LightBoxParams implements Serializable {
    private Details details;
    private List<String> requestedDataTypes = new ArrayList<>();
    private List<String> allowedCardTypes = new ArrayList<>();
    private boolean requestPairing;
    private boolean requestExpressCheckout;
    private String version;
    private MPLightBox.MPLightBoxType type;

    public void setDetails(Details details) { this.details = details; }
    public void setRequestedDataTypes(List<String> types) { requestedDataTypes = new ArrayList<>(types); }
    public void setAllowedCardType(List<String> types) { allowedCardTypes = new ArrayList<>(types); }
    public void setRequestPairing(boolean requestPairing) { this.requestPairing = requestPairing; }
    public void setRequestExpressCheckout(boolean express) { requestExpressCheckout = express; }
    public void setVersion(String version) { this.version = version; }
    public void setType(MPLightBox.MPLightBoxType type) { this.type = type; }
}
