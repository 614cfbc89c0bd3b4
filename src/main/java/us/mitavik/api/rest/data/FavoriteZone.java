/*
 * Plain bean for one saved zone: its internal zone code and description, the linked Zone, a space
 * number and a default flag, each with a getter and setter.
 */
package us.mitavik.api.rest.data;

/**
 * Represents a favorite zone and its details.
 */

public class FavoriteZone {
	
	private String internalZoneCode = null;
	public String  getInternalZoneCode() { return internalZoneCode; }
	public void setInternalZoneCode(String internalZoneCode) { this.internalZoneCode = internalZoneCode; }

	private String description = null;
	public String getDescription() { return description; }
	public void setDescription(String value) { description = value; }
	
	private Zone zone = null;
	public Zone getZone() { return zone; }
	public void setZone(Zone value) { zone = value; }
	
	private String spaceNumber = null;
	public String getSpaceNumber() { return spaceNumber; }
	public void setSpaceNumber(String value) { spaceNumber = value; }
	
	private boolean isDefault = false;
	public boolean isDefault() { return isDefault; }
	public void setDefault(boolean value) { isDefault = value; }
}
