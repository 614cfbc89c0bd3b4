// Stand-in for the Visa Checkout SDK internals (proprietary, not served): checks a payment's settings.
package com.pelvinex.checkout.p;

import com.pelvinex.checkout.VisaPaymentInfo;

public class PaymentInfoFactory {
    public static PaymentInfoValidator create(VisaPaymentInfo info) {
        PaymentInfoValidator v = new PaymentInfoValidator();
        if (info == null) v.error("no payment info");
        else if (info.getVisaMerchantInfo() == null) v.error("no merchant info");
        else if (info.getVisaMerchantInfo().getMerchantApiKey() == null) v.error("no merchant API key");
        return v;
    }
}
