/*
 * Describes the wallet to be stored: holder names, a postal address, a reload amount and the card
 * that funds it. The nested WalletAddress is filled field by field and attached through
 * setWalletAddress. Only the holder names can be read back from the outer class.
 */
package us.mitavik.api.rest.data;

/**
 * The wallet: its holder and address, reload amount and the card that funds it.
 */
public class WalletRecord {
	private String firstname = null;
	private String lastname = null;
	private WalletAddress walletAddress = null;
	/**
	 * Zero until setRebuildAmount runs; as a double it holds fractional amounts such as 12.5.
	 */
	private double rebuildAmount;
	private CreditCardRecord fundingBillingMethod = null;

	public String getFirstname() { return firstname; }
	public void setFirstname(String value) { firstname = value; }
	public String getLastname() { return lastname; }
	public void setLastname(String value) { lastname = value; }
	public void setWalletAddress(WalletAddress value) { walletAddress = value; }
	public void setRebuildAmount(double value) { rebuildAmount = value; }
	public void setFundingBillingMethod(CreditCardRecord value) { fundingBillingMethod = value; }

	/**
	 * Six postal address strings, each null until its own setter runs.
	 */
	public static class WalletAddress {
		private String addressLine1 = null;
		private String addressLine2 = null;
		private String city = null;
		private String state = null;
		private String zipcode = null;
		private String country = null;

		public void setAddressLine1(String value) { addressLine1 = value; }
		public void setAddressLine2(String value) { addressLine2 = value; }
		public void setCity(String value) { city = value; }
		public void setState(String value) { state = value; }
		public void setZipcode(String value) { zipcode = value; }
		public void setCountry(String value) { country = value; }
	}
}
