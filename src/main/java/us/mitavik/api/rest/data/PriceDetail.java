/*
 * Holds the parts of a parking action's price as doubles, beside the names of the discounts
 * applied, a billing type and an external card source. Every field is only read through getters,
 * and nothing in this class computes totalPrice from the other parts.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;

/**
 * The price of a parking action and its parts.
 */
public class PriceDetail {
	private double totalPrice;
	private double parkingPrice;
	private double parkingDiscount;
	private double parkingVat;
	private double serviceFee;
	private double serviceFeeDiscount;
	/**
	 * Null when no list was assigned, so callers check before iterating.
	 */
	private ArrayList<String> appliedDiscounts = null;
	private String billingType = null;
	private String externalCreditCardSource = null;

	public double getTotalPrice() { return totalPrice; }
	public double getParkingPrice() { return parkingPrice; }
	public double getParkingDiscount() { return parkingDiscount; }
	public double getParkingVat() { return parkingVat; }
	public double getServiceFee() { return serviceFee; }
	public double getServiceFeeDiscount() { return serviceFeeDiscount; }
	public ArrayList<String> getAppliedDiscounts() { return appliedDiscounts; }
	public String getBillingType() { return billingType; }
	public String getExternalCreditCardSource() { return externalCreditCardSource; }
}
