package us.mitavik.api.rest.data;

import java.util.ArrayList;

/**
 * One order of the payment history with its items.
 */
public class PaymentHistory {
	private int orderId;
	private ArrayList<PaymentItemDetails> paymentItemDetails = null;

	public int getOrderId() { return orderId; }
	public ArrayList<PaymentItemDetails> getPaymentItemDetails() { return paymentItemDetails; }
}
