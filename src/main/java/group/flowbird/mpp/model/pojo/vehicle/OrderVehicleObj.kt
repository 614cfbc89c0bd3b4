package group.flowbird.mpp.model.pojo.vehicle

import com.google.gson.annotations.SerializedName

/** The vehicle an order is made for, as the order calls send it. */
class OrderVehicleObj(@SerializedName("vehicle") val vehicle: IdentifiedVehicle?)
