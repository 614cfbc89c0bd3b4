/*
 * Holds the payment methods attached to a registration: a list of cards plus single Visa Checkout,
 * wallet and PayPal records and a card status string, each read and written through its own getter
 * and setter pair.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;

public class RegistrationPaymentMethods extends RestData {
	/**
	 * Starts as an empty list rather than null, so getCards returns a usable list until setCards
	 * replaces it; setCards may also store null.
	 */
	private ArrayList<CreditCardRecord> cards = new ArrayList<CreditCardRecord>();
	private VisaCardRecords visaCheckout;
	private WalletRecord wallet;
	private PaypalRecord payPal;
	private String cardStatus;

	public ArrayList<CreditCardRecord> getCards() {
		return cards;
	}

	public void setCards(ArrayList<CreditCardRecord> cards) {
		this.cards = cards;
	}

	public VisaCardRecords getVisaCards() {
		return visaCheckout;
	}

	public void setVisaCheckout(VisaCardRecords visaCardRecords) {
		this.visaCheckout = visaCardRecords;
	}

	public WalletRecord getWallet() {
		return wallet;
	}

	public void setWallet(WalletRecord wallet) {
		this.wallet = wallet;
	}

	public PaypalRecord getPayPal() {
		return payPal;
	}

	public void setPayPal(PaypalRecord payPal) {
		this.payPal = payPal;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}
}
