package us.mitavik.api.rest.data;

/**
 * Booleans default to false, so a payment kind the source leaves out is treated as not accepted.
 * creditCardTypes and mitavikWallet stay null until set.
 */
public class RegistrationPaymentOptions {
    private WalletOptions mitavikWallet;
    private String[] creditCardTypes;
    private boolean paypalAccepted;
    private boolean visaCheckoutAccepted;

    public WalletOptions getMitavikWallet() {
        return mitavikWallet;
    }

    public void setMitavikWallet(WalletOptions walletOptions) {
        this.mitavikWallet = walletOptions;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show through here.
     */
    public String[] getCreditCardTypes() {
        return creditCardTypes;
    }

    public void setCreditCardTypes(String [] creditCardTypes) {
        this.creditCardTypes = creditCardTypes;
    }

    public boolean isPaypalAccepted() {
        return  paypalAccepted;
    }

    public void setPaypalAccepted(boolean paypalAccepted) {
        this.paypalAccepted = paypalAccepted;
    }

    public boolean isVisaCheckoutAccepted() {
        return visaCheckoutAccepted;
    }

    public void setVisaCheckoutAccepted(boolean visaCheckoutAccepted) {
        this.visaCheckoutAccepted = visaCheckoutAccepted;
    }
}
