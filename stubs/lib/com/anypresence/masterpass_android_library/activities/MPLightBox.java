// Stand-in for the MasterPass light box (not served; the wallet service can't be had): it pairs nothing
// and answers cancelled, so no MasterPass wallet is ever connected.
package com.anypresence.masterpass_android_library.activities;

import android.app.Activity;
import android.os.Bundle;

public class MPLightBox extends Activity {
    public enum MPLightBoxType { MPLightBoxTypeConnect }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
