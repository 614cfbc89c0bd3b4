package us.mitavik.api.rest.data;

/**
 * A vehicle type the parking supplier knows.
 */
public class VehiclesType {
	private int vehicleTypeId;
	private String vehicleTypeName = null;

	public int getVehicleTypeId() { return vehicleTypeId; }
	public String getVehicleTypeName() { return vehicleTypeName; }
}
