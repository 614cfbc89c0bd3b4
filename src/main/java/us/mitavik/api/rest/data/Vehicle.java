/*
 * Holds one vehicle record: id, vrn, state, country, description, default flag and an optional
 * VehicleType. Its toString builds an uppercase label from vrn and state.
 */
package us.mitavik.api.rest.data;

public class Vehicle extends RestData {
	public static class VehicleType {
		private Integer supplierVehicleTypeId = null;
		private String vehicleTypeName;
		
		/**
		 * The id is a boxed Integer that starts null and is unboxed here, so call this only after
		 * setSupplierVehicleTypeId; otherwise a NullPointerException follows.
		 */
		public int getSupplierVehicleTypeId() {
			return supplierVehicleTypeId;
		}

		public void setSupplierVehicleTypeId(int supplierVehicleTypeId) {
			this.supplierVehicleTypeId = supplierVehicleTypeId;
		}

		public String getVehicleTypeName() {
			return vehicleTypeName;
		}

		public void setVehicleTypeName(String vehicleTypeName) {
			this.vehicleTypeName = vehicleTypeName;
		}
		
	}
	
	/**
	 * Matches the leading underscore on every instance field of Vehicle; being public and static,
	 * one value is shared by all instances.
	 */
	public static String jsonObjectParser_FieldPrefix = "_";
	
	private VehicleType _vehicleType = null;
	private int _vehicleId;
	private String _vrn;
	private String _state;
	private String _country;
	private String _description;
	private boolean _default;
	
	public VehicleType getVehicleType() {
		return _vehicleType;
	}
	
	public void setVehicleType(VehicleType type) {
		_vehicleType = type;
	}
	
	public int getVehicleId() {
		return _vehicleId;
	}
	
	public void setVehicleId(int vehicleId) {
		this._vehicleId = vehicleId;
	}
	
	public String getVrn() {
		return _vrn;
	}
	
	public void setVrn(String vrn) {
		this._vrn = vrn;
	}
	
	public String getState() {
		return _state;
	}
	public void setState(String state) {
		this._state = state;
	}
	
	public String getCountry() {
		return _country;
	}
	
	public void setCountry(String country) {
		this._country = country;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public void setDescription(String description) {
		this._description = description;
	}
	
	public boolean isDefault() {
		return _default;
	}
	
	public void setDefault(boolean b) {
		this._default = b;
	}

	@Override
	public String toString() {
		String vrn = this.getVrn();
		String state = this.getState();
		return ((vrn != null && vrn.length() > 0 ? vrn.toUpperCase() : "(unknown vehicle)") 
				+ " - " 
				+ (state != null && state.length() > 0 ? state.toUpperCase() : "??"));
	}
	
}
