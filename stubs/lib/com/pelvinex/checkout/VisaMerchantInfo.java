// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the merchant's settings as the app sets them.
package com.pelvinex.checkout;

import java.util.ArrayList;
import java.util.List;

public class VisaMerchantInfo {
    public enum AcceptedBillingRegions { US, CA }
    public enum AcceptedShippingRegions { US, CA }
    public enum AcceptedCardBrands { VISA, MASTERCARD, AMEX, DISCOVER }
    public enum MerchantDataLevel { FULL }

    private String merchantApiKey;
    private String merchantId;
    private String externalProfileId;
    private String displayName;
    private int logoResourceId;
    private boolean acceptCanadianVisaDebit;
    private boolean allowEnrollment = true;
    private MerchantDataLevel dataLevel;
    private List<AcceptedShippingRegions> acceptedShippingRegions = new ArrayList<>();
    private List<AcceptedCardBrands> acceptedCardBrands = new ArrayList<>();
    private List<AcceptedBillingRegions> acceptedBillingRegions = new ArrayList<>();

    public String getMerchantApiKey() { return merchantApiKey; }
    public void setMerchantApiKey(String merchantApiKey) { this.merchantApiKey = merchantApiKey; }
    public String getMerchantId() { return merchantId; }
    public String getExternalProfileId() { return externalProfileId; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setLogoResourceId(int logoResourceId) { this.logoResourceId = logoResourceId; }
    public void setAcceptCanadianVisaDebit(boolean accept) { acceptCanadianVisaDebit = accept; }
    public void setAllowEnrollment(boolean allowEnrollment) { this.allowEnrollment = allowEnrollment; }
    public void setDataLevel(MerchantDataLevel dataLevel) { this.dataLevel = dataLevel; }
    public void setAcceptedShippingRegions(List<AcceptedShippingRegions> regions) { acceptedShippingRegions = regions; }
    public void setAcceptedCardBrands(List<AcceptedCardBrands> brands) { acceptedCardBrands = brands; }
    public void setAcceptedBillingRegions(List<AcceptedBillingRegions> regions) { acceptedBillingRegions = regions; }
}
