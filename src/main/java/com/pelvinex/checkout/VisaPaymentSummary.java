package com.pelvinex.checkout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VisaPaymentSummary represents encrypted payment data that is returned to the merchant.
 *
 */
public final class VisaPaymentSummary implements Parcelable {

    private long tokenReceivedDate;
    private String encPaymentData;
    private String encKey;
    private String callId;
    private String cardBrand;
    private String cardType;
    private String countryCode;
    private String postalCode;
    private String lastFourDigits;

    /**
     * Stamped in milliseconds since the epoch at creation. The Parcel constructor restores the
     * original value instead of re-stamping it.
     */
    protected VisaPaymentSummary() {
        this.tokenReceivedDate = System.currentTimeMillis();
    }

    /**
     * Get the country code for the card selected during the Visa flow.
     *
     * @return The country code.
     */
    public final String getCountryCode() {
        return countryCode;
    }

    protected final void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Get the postal code for the card selected during the Visa flow.
     *
     * @return The postal code.
     */
    public final String getPostalCode() {
        return postalCode;
    }

    protected final void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Get the last four digits of the card that was selected during the Visa flow.
     *
     * @return String The last four.
     */
    public final String getLastFourDigits() {
        return lastFourDigits;
    }

    protected final void setLastFourDigits(final String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    /**
     * Get the card brand selected during the Visa flow.
     *
     * @return String The card brand.
     */
    public final String getCardBrand() {
        return cardBrand;
    }

    protected final void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    /**
     * Get the card type selected during the Visa flow.
     *
     * @return String The card type.
     */
    public final String getCardType() {
        return cardType;
    }

    protected final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Get the encrypted payment data associated with the selected card during a Visa flow.
     *
     * @return payload string
     */
    public final String getEncPaymentData() {
        return encPaymentData;
    }

    protected final void setEncPaymentData(final String encPaymentData) {
        this.encPaymentData = encPaymentData;
    }

    /**
     * Get the encrypted key that was part of the encrypted payment data.
     *
     * @return A string representation of the key.
     */
    public final String getEncKey() {
        return encKey;
    }

    protected final void setEncKey(final String encKey) {
        this.encKey = encKey;
    }

    /**
     * Get the call id of the flow with respect to encKey and encPaymentData.
     *
     * @return A string representation of the Call Id.
     */
    public final String getCallId() {
        return callId;
    }

    protected final void setCallId(String callId) {
        this.callId = callId;
    }

    protected final long getTokenReceivedDate() {
        return tokenReceivedDate;
    }

    //-----------------
    // Parcelable methods
    //-----------------

    protected VisaPaymentSummary(final Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them. Parcel stores no
        // field names, so any mismatch shifts values into the wrong fields without an error.
        tokenReceivedDate = in.readLong();
        countryCode = in.readString();
        postalCode = in.readString();
        lastFourDigits = in.readString();
        cardBrand = in.readString();
        cardType = in.readString();
        encPaymentData = in.readString();
        encKey = in.readString();
        callId = in.readString();
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Keep this order in step with the Parcel constructor. Null strings round-trip as null.
        dest.writeLong(tokenReceivedDate);
        dest.writeString(countryCode);
        dest.writeString(postalCode);
        dest.writeString(lastFourDigits);
        dest.writeString(cardBrand);
        dest.writeString(cardType);
        dest.writeString(encPaymentData);
        dest.writeString(encKey);
        dest.writeString(callId);
    }

    public static final Creator<VisaPaymentSummary> CREATOR =
            new Creator<VisaPaymentSummary>() {
                public VisaPaymentSummary createFromParcel(final Parcel in) {
                    return new VisaPaymentSummary(in);
                }

                public VisaPaymentSummary[] newArray(final int size) {
                    // Entries start out null; the caller fills them.
                    return new VisaPaymentSummary[size];
                }
            };
}
