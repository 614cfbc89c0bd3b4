/*
 * Collects a new account's email, mobile number, password, promotion code and vehicles through
 * setters. Only the vehicle list can be read back, and it stays null until setVehicles assigns it.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;

/**
 * A new account.
 */
public class UserRegistrationRecord {
	private String email = null;
	private String mobileNumber = null;
	private String password = null;
	private String promocode = null;
	private ArrayList<Vehicle> vehicles = null;

	public void setEmail(String value) { email = value; }
	public void setMobileNumber(String value) { mobileNumber = value; }
	public void setPassword(String value) { password = value; }
	public void setPromocode(String value) { promocode = value; }
	public ArrayList<Vehicle> getVehicles() { return vehicles; }
	public void setVehicles(ArrayList<Vehicle> value) { vehicles = value; }
}
