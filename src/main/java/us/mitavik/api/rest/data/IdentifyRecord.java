/*
 * Bean for an identify record: InfoItem entries for vehicles, payment methods, favorite zones,
 * promotions, system configuration and active sessions, a user profile, and suspension and billing
 * state. Each field is a plain getter and setter pair with no checks, so any of them may be null
 * or false until set.
 */
package us.mitavik.api.rest.data;

/**
 * Represents an identify record.
 */
public class IdentifyRecord {
	/**
	 * Each InfoItem here carries a last-modified time, an update flag and a url, not the items
	 * themselves.
	 */
	private InfoItem vehicles;
	public InfoItem getVehicles() { return vehicles; }
	public void setVehicles(InfoItem value) { vehicles = value; }

	private InfoItem paymentMethods;
	public InfoItem getPaymentMethods() { return paymentMethods; }
	public void setPaymentMethods(InfoItem value) { paymentMethods = value; }

	private InfoItem favoriteZones;
	public InfoItem getFavoriteZones() { return favoriteZones; }
	public void setFavoriteZones(InfoItem value) { favoriteZones = value; }
	
	private InfoItem promotions;
	public InfoItem getPromotions() { return promotions; }
	public void setPromotions(InfoItem value) { promotions = value; }
	
	private InfoItem systemConfig;
	public InfoItem getSystemConfig() { return systemConfig; }
	public void setSystemConfig(InfoItem value) { systemConfig = value; }

	private boolean suspended;
	public boolean isSuspended() { return suspended; }
	public void setSuspended(boolean value) { suspended = value; }
	
	private boolean hasBillingMethod;
	public boolean ishasBillingMethod() { return hasBillingMethod; }
	public void setHasBillingMethod(boolean value) { hasBillingMethod = value; }
	
	/**
	 * suspendedReason and suspendedMessage are separate strings; nothing here ties them to the
	 * suspended flag.
	 */
	private String suspendedReason;
	public String getSuspendedReason() { return suspendedReason; }
	public void setSuspendedReason(String value) { suspendedReason = value; }
	
	private UserProfile userProfile;
	public UserProfile getUserProfile() { return userProfile; }
	public void setUserProfile(UserProfile value) { userProfile = value; }
	
	private InfoItem activeSessions;
	public InfoItem getActiveSessions() { return activeSessions; }
	public void setActiveSessions(InfoItem value) { activeSessions = value; }

	private String suspendedMessage;
	public String getSuspendedMessage() { return suspendedMessage; }
	public void setSuspendedMessage(String value) { suspendedMessage = value; }
}
