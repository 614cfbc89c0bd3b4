/*
 * Holds the zones a location search returned and a result count. Each nested Zone keeps codes, a
 * name and a type id, and types its position as the top-level Zone's ZoneInfo, so both zone
 * classes share one position record.
 */
package us.mitavik.api.rest.data;

/**
 * Zones found around a position.
 */
public class LocationMapperResult {
	/**
	 * Null until setZones assigns it, so getZones can return null.
	 */
	private Zone[] zones = null;
	private int totalResults;

	public Zone[] getZones() { return zones; }
	public void setZones(Zone[] value) { zones = value; }
	public void setTotalResults(int value) { totalResults = value; }

	/**
	 * A zone found by the location search.
	 */
	public static class Zone {
		private String internalZoneCode = null;
		private String signageCode = null;
		private String locationName = null;
		private int typeId;
		private us.mitavik.api.rest.data.Zone.ZoneInfo zoneInfo = null;

		public String getInternalZoneCode() { return internalZoneCode; }
		public String getSignageCode() { return signageCode; }
		public String getLocationName() { return locationName; }
		public int getTypeId() { return typeId; }
		public us.mitavik.api.rest.data.Zone.ZoneInfo getZoneInfo() { return zoneInfo; }
	}
}
