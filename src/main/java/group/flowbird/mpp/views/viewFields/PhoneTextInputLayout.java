package group.flowbird.mpp.views.viewFields;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A phone number field: the text input layout keeps the region (ISO country code) the number is
 * read in, chosen with the country picker behind its start icon.
 */
public class PhoneTextInputLayout extends TextInputLayout {

    private String regionCode = "";

    public PhoneTextInputLayout(Context context) {
        super(context);
    }

    public PhoneTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode == null ? "" : regionCode;
    }
}
