package us.mitavik.api.rest.data;

/**
 * A parking zone: its codes and name, type, distance from the searched position, garage systems, parking rules and position.
 */
public class Zone {
	private String internalZoneCode = null;
	private String signageCode = null;
	private String locationName = null;
	private int zoneId;
	private int typeId;
	private String type = null;
	private float distanceMiles;
	private String[] garageImplementations = null;
	private ParkInfo parkInfo = null;
	private ZoneInfo zoneInfo = null;

	public String getInternalZoneCode() { return internalZoneCode; }
	public String getSignageCode() { return signageCode; }
	public String getLocationName() { return locationName; }
	public int getZoneId() { return zoneId; }
	public int getTypeId() { return typeId; }
	public String getType() { return type; }
	public float getDistanceMiles() { return distanceMiles; }
	public String[] getGarageImplementations() { return garageImplementations; }
	public ParkInfo getParkInfo() { return parkInfo; }
	public ZoneInfo getZoneInfo() { return zoneInfo; }

	/**
	 * Where a zone (or a single space of it) is.
	 */
	public static class ZoneInfo {
		private double latitude;
		private double longitude;
		private String space = null;

		public double getLatitude() { return latitude; }
		public void setLatitude(double value) { latitude = value; }
		public double getLongitude() { return longitude; }
		public void setLongitude(double value) { longitude = value; }
		public String getSpace() { return space; }
	}
}
