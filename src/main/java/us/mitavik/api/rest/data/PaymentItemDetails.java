/*
 * Describes one payment line item, with its parking reference, zone, payment type and cost as
 * text, and offers Date views of its start and stop times parsed from ISO 8601 strings.
 */
package us.mitavik.api.rest.data;

import java.text.ParseException;
import java.util.Date;

import us.mitavik.logging.DebugLogger;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.DateFormatter;

public class PaymentItemDetails extends RestData
{

	private int parkingRef;
	/**
	 * cost is held as a String, so no arithmetic or currency handling happens here.
	 */
	private String startTime, stopTime, paymentType, zoneCode, zoneDescription, cost;


	public int getParkingRef() {
		return parkingRef;
	}


	public void setParkingRef(int parkingRef) {
		this.parkingRef = parkingRef;
	}


	public String getStartTime() {
		return startTime;
	}


	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Parses startTime on each call; unlike ParkingAction, no device-time shift is applied.
	 */
	public Date getStartLocalDate()
	{
		return parseDate(startTime);
	}

	
	public String getStopTime() {
		return stopTime;
	}


	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public Date getStopLocalDate()
	{
		return parseDate(stopTime);
	}


	public String getPaymentType() {
		return paymentType;
	}


	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}


	public String getZoneCode() {
		return zoneCode;
	}


	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}


	public String getZoneDescription() {
		return zoneDescription;
	}


	public void setZoneDescription(String zoneDescription) {
		this.zoneDescription = zoneDescription;
	}


	public String getCost() {
		return cost;
	}


	public void setCost(String cost) {
		this.cost = cost;
	}


	/**
	 * Logs and returns null when the string fails to parse, so callers of both date getters must
	 * handle null.
	 */
	private Date parseDate(String dateString)
  	{
  		try
  		{
  			return new DateFormatter().getDateFromUTCISO8601(dateString);
  		} 
  		catch (ParseException e) 
  		{
  			Pancake.make(DebugLogger.class).errLine("Failed to parse ISO6801 date string '" + dateString + "': ParseException: " + e.getMessage());
  		}
  		return null;
  	}

	
}
