package group.flowbird.mpp.fragments

import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicleObj
import group.flowbird.mpp.rest.Rest
import retrofit2.Response

/** The bookmark's order again, for another vehicle. */
suspend fun VehicleUpdateRequest(login: String, bookmark: Bookmark, vehicle: IdentifiedVehicle?): Response<OrderConfirmationJson> =
    Rest.api.orderCreateBookmarkWithNewVehicle(login, bookmark.id, OrderVehicleObj(vehicle))
