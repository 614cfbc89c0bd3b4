/*
 * Describes one bookable block of time with its unit, quantity, bounds, increment and price, and
 * converts quantities to minutes. getTimeBlockUnitCode maps the unit string to a code, and
 * getMinutesOf uses that code to turn the quantity, minimum or maximum into minutes. The remaining
 * members store values as given.
 */
package us.mitavik.api.rest.data;

public class TimeBlock {
	private String name;
	private String timeBlockType;
	private String timeBlockUnit;
	private int quantity;
	private int minimumValue;
	private int maximumValue;
	
	private boolean isFixed;
	private String maxStopTimeLocal;
	private int incrementValue;
	private ParkingZonePriceResponse priceInfo;

	public int getMaximumValue() {
		return maximumValue;
	}

	public void setMaximumValue(int maximumValue) {
		this.maximumValue = maximumValue;
	}

	public int getMinimumValue() {
		return minimumValue;
	}

	public void setMinimumValue(int minimumValue) {
		this.minimumValue = minimumValue;
	}
	
	public int getMinimumMinutes() {
		return getMinutesOf(getMinimumValue());
	}

	public int getMaximumMinutes() {
		return getMinutesOf(getMaximumValue());
	}

	public String getName() {
		return name;
	}

	public void setName(String timeBlockName) {
		this.name = timeBlockName;
	}

	public String getTimeBlockType() {
		return timeBlockType;
	}

	public void setTimeBlockType(String timeBlockType) {
		this.timeBlockType = timeBlockType;
	}
	
	/**
	 * Requires timeBlockType to be set, since a null type throws NullPointerException. The match
	 * ignores case, so CONSECUTIVE also counts.
	 */
	public boolean isConsecutive() {
		return timeBlockType.equalsIgnoreCase("consecutive");
	}

	public String getTimeBlockUnit() {
		return timeBlockUnit;
	}

	public void setTimeBlockUnit(String timeBlockUnit) {
		this.timeBlockUnit = timeBlockUnit;
	}
	
	public static final transient int UNIT_UNKNOWN = -1; 
	public static final transient int UNIT_MINUTES = 0; 
	public static final transient int UNIT_HOURS = 1;
	public static final transient int UNIT_DAYS = 2;
	
	/**
	 * Accepts the singular or plural form in any case, so Hours and MINUTE both match. Any other
	 * text gives UNIT_UNKNOWN, and a null unit throws NullPointerException.
	 */
	public int getTimeBlockUnitCode() {
		if (timeBlockUnit.equalsIgnoreCase("minute")
				|| timeBlockUnit.equalsIgnoreCase("minutes")) {
			return UNIT_MINUTES;
		}
		if (timeBlockUnit.equalsIgnoreCase("hour")
				|| timeBlockUnit.equalsIgnoreCase("hours")) {
			return UNIT_HOURS;
		}
		if (timeBlockUnit.equalsIgnoreCase("day")
				|| timeBlockUnit.equalsIgnoreCase("days")) {
			return UNIT_DAYS;
		}
		
		return UNIT_UNKNOWN;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	/**
	 * Returns the quantity converted to minutes; for example, 2 with unit hours gives 120.
	 */
	public int getTotalMinutes() {
		return getMinutesOf(getQuantity());
	}
	
	/**
	 * Hours are multiplied by 60 and days by 1440, so 3 with unit days gives 4320. Minutes pass
	 * through unchanged, and an unknown unit gives -1, which callers must treat as no result.
	 */
	private int getMinutesOf(int value) {
		if (getTimeBlockUnitCode() == UNIT_MINUTES) {
			return value;
		} else if (getTimeBlockUnitCode() == UNIT_HOURS) {
			return value * 60;
		} else if (getTimeBlockUnitCode() == UNIT_DAYS) {
			return (value * 60 * 24);
		}

		return -1;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	public ParkingZonePriceResponse getPriceDetail() {
		return priceInfo;
	}

	public void setPriceDetail(ParkingZonePriceResponse priceInfo) {
		this.priceInfo = priceInfo;
	}

	public String getMaxStopTime() {
		return maxStopTimeLocal;
	}

	public void setMaxStopTime(String maxStopTimeLocal) {
		this.maxStopTimeLocal = maxStopTimeLocal;
	}
	
	public int getIncrementValue() {
		return incrementValue;
	}

	public void setIncrementValue(int incrementValue) {
		this.incrementValue = incrementValue;
	}
}
