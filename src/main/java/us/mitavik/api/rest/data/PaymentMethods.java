/*
 * Gathers a user's stored payment options: an array of cards, a wallet, a payPal record and a
 * visaCheckout record, each null when absent. Nested static classes model one billing method with
 * a sort key, a wallet with its address, and a card whose status round-trips through a string.
 * getDescriptionPrintout reads all four holders to build a readable summary, with one line per
 * holder and one per card.
 */
package us.mitavik.api.rest.data;

import java.util.Comparator;

public class PaymentMethods extends RestData {

    private CardInfo[] cards = null;
    private WalletInfo wallet = null;
    private PaypalRecord payPal = null;
    private VisaCardRecords visaCheckout = null;
    /**
     * Set by callers independently of wallet; nothing here keeps the two consistent.
     */
    private boolean walletCreatedAlready = false;


    /**
     * One billing method entry: ids, type text, a preferred flag, an effectiveOrder sort key, and
     * slots for a card, wallet or payPal record.
     */
    public static class PaymentMethodsSortedList
    {
        /**
         * Orders ascending by effectiveOrder by returning e1 minus e2; orders 2 and 5 give -3,
         * which puts e1 first. The subtraction assumes values whose difference fits in an int, and
         * sortOrder plays no part.
         */
        public static Comparator<PaymentMethodsSortedList> SORT_BY_EFFECTIVE_ORDER = new Comparator<PaymentMethodsSortedList>()
        {
            public int compare(PaymentMethodsSortedList e1, PaymentMethodsSortedList e2)
            {
                return e1.effectiveOrder - e2.effectiveOrder;
            }
        };


        private int billingMethodId;
        private int sortOrder;
        private String billingType;
        /**
         * Only stored; nothing in this file reads preferred when ordering.
         */
        private boolean preferred;
        private int effectiveOrder;
        private CardInfo creditCard = null;
        private WalletInfo wallet = null;
        private PaypalRecord payPal = null;


        public int getBillingMethodId() {
            return billingMethodId;
        }


        public void setBillingMethodId(int billingMethodId) {
            this.billingMethodId = billingMethodId;
        }


        public int getSortOrder() {
            return sortOrder;
        }


        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }


        public String getBillingType() {
            return billingType;
        }


        public void setBillingType(String billingType) {
            this.billingType = billingType;
        }


        public boolean isPreferred() {
            return preferred;
        }


        public void setPreferred(boolean preferred) {
            this.preferred = preferred;
        }


        public int getEffectiveOrder() {
            return effectiveOrder;
        }


        public void setEffectiveOrder(int effectiveOrder) {
            this.effectiveOrder = effectiveOrder;
        }


        public CardInfo getCreditCard() {
            return creditCard;
        }


        public void setCreditCard(CardInfo creditCard) {
            this.creditCard = creditCard;
        }


        public WalletInfo getWallet() {
            return wallet;
        }


        public void setWallet(WalletInfo wallet) {
            this.wallet = wallet;
        }


        public PaypalRecord getPayPal() {
            return payPal;
        }


        public void setPayPal(PaypalRecord payPal) {
            this.payPal = payPal;
        }

    }

    /**
     * Postal address attached to a WalletInfo; every part is free text with no validation.
     */
    public static class WalletAddress
    {
        private String addressLine1;
        private String addressLine2;
        private String city;
        private String state;
        private String zipcode;
        private String country;


        public String getAddressLine1() {
            return addressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            this.addressLine1 = addressLine1;
        }

        public String getAddressLine2() {
            return addressLine2;
        }

        public void setAddressLine2(String addressLine2) {
            this.addressLine2 = addressLine2;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

    public static class WalletInfo
    {
        /**
         * Points to a PaymentMethodsSortedList that describes the wallet as a billing method.
         */
        private PaymentMethodsSortedList billingMethodInfo;
        /**
         * balance and replenishmentAmount are doubles, so amounts carry binary floating-point
         * rounding.
         */
        private double balance;
        private double replenishmentAmount;
        private String firstname;
        private String lastname;

        private WalletAddress walletAddress;


        public PaymentMethodsSortedList getBillingMethodInfo() {
            return billingMethodInfo;
        }

        public void setBillingMethodInfo(PaymentMethodsSortedList billingMethodInfo) {
            this.billingMethodInfo = billingMethodInfo;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getReplenishmentAmount() {
            return replenishmentAmount;
        }

        public void setReplenishmentAmount(double replenishmentAmount) {
            this.replenishmentAmount = replenishmentAmount;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public WalletAddress getWalletAddress() {
            return walletAddress;
        }

        public void setWalletAddress(WalletAddress walletAddress) {
            this.walletAddress = walletAddress;
        }

    }

    /**
     * One stored card: only the brand, the last four digits and the expiry are kept, and the
     * status is held as a string that is converted to CardStatus on read.
     */
    public static class CardInfo
    {
        private String externalSourceType;
        private String cardBrand;
        private String last4Digits;
        /**
         * Expiry month and year are plain ints with no range check; both are 0 after construction.
         */
        private int expiryMonth;
        private int expiryYear;
        /**
         * Stored as text so getCardStatus can map it without regard to case; an unrecognised or
         * null value reads back as null.
         */
        private String cardStatus;

        public String getExternalSourceType() {
            return externalSourceType;
        }
        public void setExternalSourceType(String externalSourceType) {
            this.externalSourceType = externalSourceType;
        }
        public String getCardBrand() {
            return cardBrand;
        }
        public void setCardBrand(String cardBrand) {
            this.cardBrand = cardBrand;
        }
        public String getLast4Digits() {
            return last4Digits;
        }
        public void setLast4Digits(String last4Digits) {
            this.last4Digits = last4Digits;
        }
        public int getExpiryMonth() {
            return expiryMonth;
        }
        public void setExpiryMonth(int expiryMonth) {
            this.expiryMonth = expiryMonth;
        }
        public int getExpiryYear() {
            return expiryYear;
        }
        public void setExpiryYear(int expiryYear) {
            this.expiryYear = expiryYear;
        }
        public CardStatus getCardStatus() {
            return CardStatus.fromString(cardStatus);
        }
        /**
         * Stores the enum's label; passing null throws NullPointerException from toString.
         */
        public void setCardStatus(CardStatus cardStatus) {
            this.cardStatus = cardStatus.toString();
        }



        /**
         * Sets the same values Java would give by default; externalSourceType is left at its
         * default null.
         */
        public CardInfo() {
            this.cardBrand = null;
            this.last4Digits = null;
            this.expiryMonth = 0;
            this.expiryYear = 0;
            this.cardStatus = null;
        }

        public  enum CardStatus
        {
            Primary("Primary"),
            Secondary("Secondary"),

            ;

            private String val = null;
            private CardStatus(String value)
            {
                val = value;
            }

            /**
             * Matching ignores case, so "primary" and "PRIMARY" both give Primary; null or any
             * other text returns null rather than throwing.
             */
            public static CardStatus fromString(String toConvert)
            {
                if (toConvert == null) {
                    return null;
                }
                if (toConvert.equalsIgnoreCase(Primary.toString())) {
                    return Primary;
                }
                else if (toConvert.equalsIgnoreCase(Secondary.toString())) {
                    return Secondary;
                }

                return null;
            }


            /**
             * Returns the label passed to the constructor, which is the text that fromString
             * compares against and setCardStatus stores.
             */
            public String toString()
            {
                return val;
            }


        }
    }

    /**
     * Builds one line for each of payPal, wallet and visaCheckout saying whether it is present,
     * then a header and one line per card such as "Primary <brand> ending in 1234.", or a no-cards
     * line when cards is null.
     */
    public String getDescriptionPrintout()
    {
    	/*
    	 *  produce text output for all available payment methods
    	 */

        StringBuilder sb = new StringBuilder();

        if (payPal != null) {
            sb.append("User has a PayPal account.\n");
        }
        else {
            sb.append("User has NO PayPal account.\n");
        }

        if (wallet != null) {
            sb.append("User has a Wallet account.\n");
        }
        else {
            sb.append("User has NO Wallet account.\n");
        }
        if(visaCheckout != null) {
            sb.append("User has a visaCheckout account.\n");
        }
        else {
            sb.append("User has NO visaCheckout account.\n");
        }

        // An empty array still prints the "User's cards:" header with no card lines below it; only
        // null gives the no-cards message.
        if (cards != null) {
            sb.append("User's cards:\n");

            for (int i = 0; i < cards.length; ++i)
            {
                // A card whose status string is unrecognised appends "null" here, because
                // StringBuilder writes a null object as that text.
                sb.append(cards[i].getCardStatus());
                sb.append(" ");
                sb.append(cards[i].cardBrand);
                sb.append(" ending in ");
                sb.append(cards[i].getLast4Digits());
                sb.append(".\n");
            }

        }
        else {
            sb.append("User has no credit cards on file.\n");
        }

        return sb.toString();
    }

    public boolean isWalletCreatedAlready()
    {
        return walletCreatedAlready;
    }

    public void setWalletCreatedAlready(boolean walletCreatedAlready)
    {
        this.walletCreatedAlready = walletCreatedAlready;
    }

    public PaypalRecord getPayPal() {
        return payPal;
    }

    public void setPayPal(PaypalRecord payPal) {
        this.payPal = payPal;
    }

    /**
     * The getter is named getVisaCheckouts while the setter is setVisaCheckout; both use the
     * single visaCheckout field.
     */
    public VisaCardRecords getVisaCheckouts() {
        return visaCheckout;
    }

    public void setVisaCheckout(VisaCardRecords visaCheckout) {
        this.visaCheckout = visaCheckout;
    }

    public CardInfo[] getCards() {
        return cards;
    }

    /**
     * Stores the caller's array itself, so later changes to it show up in getDescriptionPrintout.
     */
    public void setCards(CardInfo[] cards) {
        this.cards = cards;
    }

    public WalletInfo getWallet() {
        return wallet;
    }

    public void setWallet(WalletInfo wallet) {
        this.wallet = wallet;
    }



}
