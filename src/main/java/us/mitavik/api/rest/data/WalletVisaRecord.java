/*
 * Holds a load amount, a VisaCardRecord and a card status; getVisaRecords and setVisaRecords read
 * and write the secureData field.
 */
package us.mitavik.api.rest.data;

public class WalletVisaRecord extends RestData {
    private double loadAmount;
    private VisaCardRecord secureData = null;
    /**
     * Package-private, so code in this package can write it without going through setCardStatus.
     */
    String cardStatus;

    public double getLoadAmount() {
        return loadAmount;
    }

    public void setLoadAmount(double loadAmount) {
        this.loadAmount = loadAmount;
    }

    public VisaCardRecord getVisaRecords() {
        return secureData;
    }

    public void setVisaRecords(VisaCardRecord records) {
        this.secureData = records;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }
}
