// Stand-in for the journey planner's expert SDK models (the planner's server cannot be had): the
// response shapes the navitia UI code reads, filled by ExpertSdk from its local network file.
package com.garlato.navitia.sdk.data.expert

/**
 * Plain immutable data classes with value equality and no logic. A Place carries its embedded type
 * beside an optional address, stop area, stop point or POI. Departures, journeys (made of
 * sections) and stop schedules nest routes, lines and places, with dates kept as strings.
 * ExpertException carries one of four error kinds.
 */
enum class NavitiaEnvironment { DEV, INTERNAL, CUSTOMER, PROD }

data class Coord(val lat: Double, val lon: Double)

data class AdministrativeRegion(val level: Int, val zipCode: String, val name: String)

data class Address(
    val id: String,
    val name: String,
    val houseNumber: String,
    val administrativeRegions: List<AdministrativeRegion>,
    val coord: Coord
)

data class StopArea(val id: String, val name: String, val coord: Coord)

data class StopPoint(val id: String, val name: String, val coord: Coord)

data class Place(
    val id: String,
    val name: String,
    val embeddedType: EmbeddedType,
    val coord: Coord,
    val address: Address? = null,
    val stopArea: StopArea? = null,
    val stopPoint: StopPoint? = null,
    val poi: Poi? = null
) {
    enum class EmbeddedType { ADDRESS, STOP_AREA, STOP_POINT, POI }
}

data class Places(val places: List<Place>)

data class Line(
    val id: String,
    val code: String,
    val name: String,
    val color: String,
    val textColor: String,
    val commercialMode: String,
    val physicalMode: String
)

data class Route(val id: String, val line: Line?, val direction: Place?)

enum class DataFreshness(val value: String) { BASE_SCHEDULE("base_schedule"), REAL_TIME("real_time") }

data class StopDateTime(val departureDateTime: String?, val dataFreshness: DataFreshness?)

data class ResponseContext(val currentDatetime: String?)

data class Passage(val route: Route?, val stopDateTime: StopDateTime?)

data class Departures(val context: ResponseContext?, val departures: List<Passage>)

data class Period(val begin: String, val end: String)

data class Disruption(val disruptionId: String, val message: String, val applicationPeriods: List<Period>)

data class LineReports(val disruptions: List<Disruption>)

data class CarPark(val available: Int, val availablePRM: Int, val totalPlaces: Int)

data class Stands(val availablePlaces: Int, val availableBikes: Int, val totalStands: Int)

data class Poi(
    val id: String,
    val name: String,
    val type: String,
    val coord: Coord,
    val carPark: CarPark? = null,
    val stands: Stands? = null
)

data class Pois(val pois: List<Poi>)

data class Link(val type: String, val id: String)

data class DisplayInformations(
    val code: String,
    val color: String,
    val textColor: String,
    val commercialMode: String,
    val physicalMode: String,
    val direction: String
)

data class Section(
    val id: String,
    val type: String,
    val mode: String,
    val from: Place,
    val to: Place,
    val departureDateTime: String,
    val arrivalDateTime: String,
    val duration: Int,
    val displayInformations: DisplayInformations? = null,
    val links: List<Link> = emptyList()
)

data class Journey(
    val id: String,
    val type: String,
    val departureDateTime: String,
    val arrivalDateTime: String,
    val duration: Int,
    val sections: List<Section>
)

data class Journeys(val journeys: List<Journey>)

data class ScheduleDateTime(val dateTime: String, val occupancy: String)

data class StopSchedule(val route: Route, val stopPoint: StopPoint, val dateTimes: List<ScheduleDateTime>)

data class StopSchedules(val stopSchedules: List<StopSchedule>)

/** What the planner answers instead of a result: unknown place or coverage, no solution. */
class ExpertException(val error: Error, message: String) : Exception(message) {
    enum class Error { UNKNOWN_COVERAGE, UNKNOWN_PLACE, NO_SOLUTION, UNKNOWN_OBJECT }
}
