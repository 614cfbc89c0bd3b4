/*
 * Holds one parking session received over REST and derives an action type and Date values from it.
 * The times startLocal, stopLocal and nowLocal stay as ISO 8601 text and are parsed again on every
 * date getter call, so a setter change shows up at once. The UTC getters move a time by the gap
 * between nowDeviceLocal and nowLocal, so both must be set and parseable before they are called.
 * getActionType reads the zone, canStop and identifier to pick its result.
 */
package us.mitavik.api.rest.data;

import java.text.ParseException;
import java.util.Date;

import us.mitavik.logging.DebugLogger;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.DateFormatter;

public class ParkingAction extends RestData
{
	/**
	 * Result of getActionType: the first two come from on-street zones and the last two from every
	 * other zone type.
	 */
	public enum ActionType { StartStop, StartDuration, EVal, Amano };
	
	private int         id;
  	private int         masterId;
  	private String      spaceNumber;
  	public String       nowDeviceLocal;   // device-local current time, used as an offset to convert between real and event-originated UTCs
  	private String      startLocal;
  	private String      stopLocal;
  	private String      nowLocal;
  	private int         paidMinutes;
  	public  boolean     canStop;
  	private boolean     canExtend;
  	private Zone        zone;
  	private Vehicle     car;
  	private PriceDetail priceDetail;
	private String		currencySymbol;
	private String		cultureCode;
	private String		currency;
	private String		chargingCode;

	// runtime/dynamic data members
	private Date startLocalDate;
	private Date stopLocalDate;
	private Date startUTCDate;
	private Date stopUTCDate;
	private Date nowLocalDate;
	private Date nowUTCDate;
	private boolean hasValidations = false;

	/**
	 * Only whether this is null is read, in getActionType, to tell Amano from EVal off-street
	 * sessions.
	 */
	private ParkingActionIdentifier identifier = null;


	public String getCultureCode() {
		return cultureCode;
	}

	public void setCultureCode(String cultureCode) {
		this.cultureCode = cultureCode;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getChargingCode() {
		return chargingCode;
	}

	public void setChargingCode(String chargingCode) {
		this.chargingCode = chargingCode;
	}


	/**
	 * True only when masterId differs from id; equal ids make the action count as not an
	 * extension.
	 */
	public boolean isExtension() {
    	return (getMasterId() != getId());
    }
	

	
	
	// returns type of action (StartStop, StartDuration, EVal, Amano), depending on the zone type and actionIdentifier that is present
	public ActionType getActionType()
	{
		// determine the appropriate ActionType
		String zoneType = zone.getType();
		// zone must be set before this call, or zone.getType() throws NullPointerException; a zone
		// with no type is treated as on-street.
		if (zoneType == null) {
			zoneType = "OnStreet";
		}


		// The comparison ignores case, so "onstreet" also matches; any other non-null type,
		// whatever its text, falls to the off-street branch.
		if (zoneType.equalsIgnoreCase("OnStreet"))
		{
			if (canStop) {
				return ActionType.StartStop;
			}
			else {
				return ActionType.StartDuration;
			}
		}
		else      // OffStreet - Amano/Eval sessions are differentiated by the identifier (or lack thereof)
		{
			if (identifier == null) {
				return ActionType.EVal;
			}
			else {
				return ActionType.Amano;
			}
		}
	}
	
	
	/**
	 * Parses an ISO 8601 string and, with convertToUTC, moves the result by nowDeviceLocal minus
	 * nowLocal. Example: nowDeviceLocal 12:00 and nowLocal 09:00 give a +3 h difference, so a
	 * start of 08:30 comes back as 11:30. A parse failure is logged and null is returned.
	 */
	private Date parseDate(String dateString, boolean convertToUTC)
  	{
  		try
  		{
  			if (convertToUTC)
  			{
  				DateFormatter formatter = new DateFormatter();
  				Date now = formatter.getDateFromUTCISO8601(nowDeviceLocal);
  				// getNowLocalDate parses nowLocal anew; if it returns null here, getTime throws
  				// NullPointerException, which the ParseException handler below does not catch.
  				long difference = now.getTime() - getNowLocalDate().getTime();

  				Date realTest = formatter.getDateFromUTCISO8601(dateString);
  				Date virtualTest = new Date(realTest.getTime() + difference);
  				
  				return virtualTest;
  					
  			}
  			else {
  				DateFormatter formatter = new DateFormatter();
  				Date offset = formatter.getDateFromUTCISO8601(dateString);
  				return offset;
			}
		} 
  		catch (ParseException e) 
  		{
  			Pancake.make(DebugLogger.class).errLine("Failed to parse ISO6801 date string '" + dateString + "': ParseException: " + e.getMessage());
		}
  		return null;
  	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpaceNumber() {
		return spaceNumber;
	}

	public void setSpaceNumber(String spaceNumber) {
		this.spaceNumber = spaceNumber;
	}

	public String getStartLocal() {
		return startLocal;
	}

	public void setStartLocal(String startLocal) {
		this.startLocal = startLocal;
	}

	public String getStopLocal() {
		return stopLocal;
	}

	public void setStopLocal(String stopLocal) {
		this.stopLocal = stopLocal;
	}

	public String getNowLocal() {
		return nowLocal;
	}

	public void setNowLocal(String nowLocal) {
		this.nowLocal= nowLocal;
	}

	public int getPaidMinutes() {
		return paidMinutes;
	}

	public void setPaidMinutes(int paidMinutes) {
		this.paidMinutes = paidMinutes;
	}

	public boolean isCanStop() {
		return canStop;
	}

	public void setCanStop(boolean canStop) {
		this.canStop = canStop;
	}

	public boolean isCanExtend() {
		return canExtend;
	}

	public void setCanExtend(boolean canExtend) {
		this.canExtend = canExtend;
	}

	public Zone getZone() {
		return zone;
	}

	public void setZone(Zone zone) {
		this.zone = zone;
	}

	public Vehicle getCar() {
		return car;
	}

	public void setCar(Vehicle car) {
		this.car = car;
	}

	public PriceDetail getPriceDetail() {
		return priceDetail;
	}

	public void setPriceDetail(PriceDetail pd) {
		this.priceDetail = pd;
	}

	public Date getStartLocalDate() {
		// Each of these getters reparses its string on every call and returns a new Date, or null
		// if the string fails to parse.
		return parseDate(startLocal, false);
	}

	public Date getStartUTCDate() {
		return parseDate(startLocal, true);
	}

	public Date getStopLocalDate() {
		return parseDate(stopLocal, false);
	}

	public Date getStopUTCDate() {
		return parseDate(stopLocal, true);
	}

	public Date getNowLocalDate() {
		return parseDate(nowLocal, false);
	}
	public Date getNowUTCDate() {
		// Current system clock time, not derived from nowLocal or nowDeviceLocal.
		return new Date();
	}

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}


	public boolean isHasValidations() {
		return hasValidations;
	}

	public void setHasValidations(boolean hasValidations) {
		this.hasValidations = hasValidations;
	}



	
	}
