// Stand-in for the MasterPass library's light box options (not served): travels as a Serializable extra.
package com.anypresence.masterpass_android_library.dto;

import com.anypresence.masterpass_android_library.activities.MPLightBox;

import java.io.Serializable;

public class WebViewOptions implements Serializable {
    private final MPLightBox.MPLightBoxType type;
    private final LightBoxParams params;

    public WebViewOptions(MPLightBox.MPLightBoxType type, LightBoxParams params) {
        this.type = type;
        this.params = params;
    }
}
