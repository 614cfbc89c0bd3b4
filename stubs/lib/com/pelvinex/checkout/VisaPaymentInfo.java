// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the payment the app asks the SDK to check out.
package com.pelvinex.checkout;

public class VisaPaymentInfo {
    public enum UserReviewAction { CONTINUE }

    private String currency;
    private String description;
    private boolean usingShippingAddress;
    private UserReviewAction userReviewAction;
    private VisaMerchantInfo visaMerchantInfo;
    private String referenceCallId;

    public void setCurrency(String currency) { this.currency = currency; }
    public void setDescription(String description) { this.description = description; }
    public void setUsingShippingAddress(boolean using) { usingShippingAddress = using; }
    public void setUserReviewAction(UserReviewAction action) { userReviewAction = action; }
    public VisaMerchantInfo getVisaMerchantInfo() { return visaMerchantInfo; }
    public void setVisaMerchantInfo(VisaMerchantInfo info) { visaMerchantInfo = info; }
    public String getReferenceCallId() { return referenceCallId; }
}
