package us.mitavik.api.rest.data;

/**
 * Gated-parking state of the account.
 */
public class AmanoRecord {
	private boolean parked;
	/** The account's code that the garage gate reads, shown as a QR code. */
	private String barcode;

	public boolean isParked() { return parked; }
	public String getBarcode() { return barcode; }
}
