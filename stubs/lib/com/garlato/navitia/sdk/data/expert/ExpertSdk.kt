// Stand-in for the journey planner's expert SDK (its server cannot be had). It answers from a small
// network file shipped in the app's assets (navitia/network.json: stop areas, lines with their stops,
// headways and service hours, addresses, points of interest with their availability, disruptions):
// place search by name, next departures and stop schedules computed from the headways, line
// disruptions, POI availability, and journeys planned between two places (walk to a stop, ride the
// lines with transfers, walk to the end) by an earliest-arrival search, and by bike share when both
// places have a station close by.
package com.garlato.navitia.sdk.data.expert

import android.content.Context
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class ExpertSdk private constructor() {

    companion object {
        private const val WALK_METERS_PER_MINUTE = 75.0
        private const val MAX_ACCESS_METERS = 1500.0
        private const val MAX_BSS_ACCESS_METERS = 500.0
        private const val BIKE_METERS_PER_MINUTE = 250.0
        private const val TRANSFER_MINUTES = 2
        private const val DATE_TIME = "yyyyMMdd'T'HHmmss"

        private var instance: ExpertSdk? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ExpertSdk {
            if (instance == null) instance = ExpertSdk()
            return instance!!
        }
    }

    var token: String = ""
        private set
    var env: NavitiaEnvironment = NavitiaEnvironment.PROD
        private set

    /** Clock of the planner, in milliseconds; tests may fix it. */
    var now: () -> Long = { System.currentTimeMillis() }

    private var network: Network? = null
    private val plannedJourneys = ConcurrentHashMap<String, Journey>()

    fun init(token: String, env: NavitiaEnvironment) {
        this.token = token
        this.env = env
    }

    ///////////////////////////////////////////////////////////////////////////
    // Network file
    ///////////////////////////////////////////////////////////////////////////
    @Serializable
    private class Network(
        val coverage: String,
        val stopAreas: List<StopAreaData>,
        val lines: List<LineData>,
        val addresses: List<AddressData> = emptyList(),
        val pois: List<PoiData> = emptyList(),
        val disruptions: List<DisruptionData> = emptyList()
    )

    @Serializable
    private class StopAreaData(val id: String, val name: String, val lat: Double, val lon: Double)

    @Serializable
    private class LineData(
        val id: String, val code: String, val name: String, val color: String, val textColor: String,
        val commercialMode: String, val physicalMode: String, val stops: List<String>,
        val minutesBetweenStops: Int, val headwayMinutes: Int, val firstDeparture: String, val lastDeparture: String,
        val busyHours: List<Int> = emptyList()
    )

    @Serializable
    private class AddressData(
        val id: String, val houseNumber: String, val name: String, val zipCode: String, val city: String,
        val lat: Double, val lon: Double
    )

    @Serializable
    private class PoiData(
        val id: String, val name: String, val type: String, val lat: Double, val lon: Double,
        val totalPlaces: Int = 0, val available: Int = 0, val availablePRM: Int = 0,
        val totalStands: Int = 0, val availableBikes: Int = 0
    )

    @Serializable
    private class DisruptionData(
        val id: String, val lineId: String, val message: String, val begin: String, val end: String
    )

    @Synchronized
    private fun network(context: Context, coverage: String): Network {
        val loaded = network ?: context.assets.open("navitia/network.json").bufferedReader().use {
            Json { ignoreUnknownKeys = true }.decodeFromString(Network.serializer(), it.readText())
        }.also { network = it }
        if (loaded.coverage != coverage) {
            throw ExpertException(ExpertException.Error.UNKNOWN_COVERAGE, "Unknown coverage $coverage")
        }
        return loaded
    }

    private fun format(millis: Long) = SimpleDateFormat(DATE_TIME, Locale.US).format(Date(millis))

    private fun parse(dateTime: String) = SimpleDateFormat(DATE_TIME, Locale.US).parse(dateTime)!!.time

    private fun midnight(millis: Long) = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun minutes(hhmm: String) = hhmm.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    private fun distance(a: Coord, b: Coord): Double {
        val x = (b.lon - a.lon) * cos(Math.toRadians((a.lat + b.lat) / 2)) * 111_320.0
        val y = (b.lat - a.lat) * 110_540.0
        return sqrt(x * x + y * y)
    }

    private fun normalize(text: String) =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace("\\p{M}".toRegex(), "").lowercase(Locale.ROOT)

    private fun StopAreaData.toStopArea() = StopArea(id, name, Coord(lat, lon))

    private fun StopAreaData.toPlace() = Place(id, name, Place.EmbeddedType.STOP_AREA, Coord(lat, lon), stopArea = toStopArea())

    private fun AddressData.toPlace(network: Network): Place {
        val coord = Coord(lat, lon)
        val address = Address(id, name, houseNumber, listOf(AdministrativeRegion(8, zipCode, city)), coord)
        return Place(id, "$houseNumber $name, $city", Place.EmbeddedType.ADDRESS, coord, address = address)
    }

    private fun PoiData.toPoi() = Poi(
        id, name, type, Coord(lat, lon),
        carPark = if (type == "CAR_PARK") CarPark(available, availablePRM, totalPlaces) else null,
        stands = if (type == "BSS") Stands(totalStands - availableBikes, availableBikes, totalStands) else null
    )

    private fun PoiData.toPlace() = Place(id, name, Place.EmbeddedType.POI, Coord(lat, lon), poi = toPoi())

    private fun LineData.toLine() = Line(id, code, name, color, textColor, commercialMode, physicalMode)

    /** A place by id; "lon;lat" is a position of its own. */
    private fun place(network: Network, id: String): Place =
        Regex("(-?[0-9.]+);(-?[0-9.]+)").matchEntire(id)?.let {
            Place(id, id, Place.EmbeddedType.ADDRESS, Coord(it.groupValues[2].toDouble(), it.groupValues[1].toDouble()))
        }
            ?: network.stopAreas.firstOrNull { it.id == id }?.toPlace()
            ?: network.addresses.firstOrNull { it.id == id }?.toPlace(network)
            ?: network.pois.firstOrNull { it.id == id }?.toPlace()
            ?: throw ExpertException(ExpertException.Error.UNKNOWN_PLACE, "Unknown place $id")

    ///////////////////////////////////////////////////////////////////////////
    // Places, departures, disruptions, POIs
    ///////////////////////////////////////////////////////////////////////////
    /** Places whose name holds every word of [query], accents and case ignored; stops first. */
    fun places(context: Context, coverage: String, query: String): Places {
        val network = network(context, coverage)
        val words = normalize(query).split(" ").filter { it.isNotBlank() }
        val all = network.stopAreas.map { it.toPlace() } + network.addresses.map { it.toPlace(network) } +
            network.pois.map { it.toPlace() }
        return Places(all.filter { place -> words.isNotEmpty() && words.all { normalize(place.name).contains(it) } })
    }

    /** One line direction: the route id and the stops in running order. */
    private class Direction(val line: LineData, val routeId: String, val stops: List<String>)

    private fun directions(line: LineData) = listOf(
        Direction(line, "route:${line.id}:forward", line.stops),
        Direction(line, "route:${line.id}:backward", line.stops.reversed())
    )

    /** Next departure (minutes from [day] midnight) of [direction] at stop [index] not before [after]. */
    private fun nextDeparture(direction: Direction, index: Int, after: Int): Int? {
        val line = direction.line
        val offset = index * line.minutesBetweenStops
        val first = minutes(line.firstDeparture)
        var last = minutes(line.lastDeparture)
        if (last < first) last += 24 * 60
        for (day in 0..1) {
            val start = first + day * 24 * 60 + offset
            val n = maxOf(0, ceil((after - start).toDouble() / line.headwayMinutes).toInt())
            val departure = start + n * line.headwayMinutes
            if (departure - offset <= last + day * 24 * 60) return departure
        }
        return null
    }

    private fun directionPlace(network: Network, direction: Direction) =
        network.stopAreas.first { it.id == direction.stops.last() }.toPlace()

    /** The next three departures of each direction of [lineId] at [stopAreaId], from now. */
    fun departures(context: Context, coverage: String, stopAreaId: String, lineId: String): Departures {
        val network = network(context, coverage)
        val line = network.lines.firstOrNull { it.id == lineId && stopAreaId in it.stops }
            ?: throw ExpertException(ExpertException.Error.UNKNOWN_OBJECT, "Line $lineId does not stop at $stopAreaId")
        val now = now()
        val day = midnight(now)
        val current = ((now - day) / 60_000).toInt()
        val passages = directions(line).filter { it.stops.last() != stopAreaId }.flatMap { direction ->
            val index = direction.stops.indexOf(stopAreaId)
            generateSequence(nextDeparture(direction, index, current)) { nextDeparture(direction, index, it + 1) }
                .take(3)
                .map { departure ->
                    Passage(
                        Route(direction.routeId, line.toLine(), directionPlace(network, direction)),
                        StopDateTime(format(day + departure * 60_000L), DataFreshness.BASE_SCHEDULE)
                    )
                }.toList()
        }
        return Departures(ResponseContext(format(now)), passages)
    }

    fun lineReports(context: Context, coverage: String, lineId: String): LineReports =
        LineReports(network(context, coverage).disruptions.filter { it.lineId == lineId }.map {
            Disruption(it.id, it.message, listOf(Period(it.begin, it.end)))
        })

    fun pois(context: Context, coverage: String, poiId: String): Pois =
        Pois(network(context, coverage).pois.filter { it.id == poiId }.map { it.toPoi() }
            .ifEmpty { throw ExpertException(ExpertException.Error.UNKNOWN_OBJECT, "Unknown poi $poiId") })

    /** POIs of [type] ("BSS", "CAR_PARK") within [radius] metres of [coord], nearest first. */
    fun poisNear(context: Context, coverage: String, type: String, coord: Coord, radius: Double = 100.0): Pois =
        Pois(network(context, coverage).pois.filter { it.type == type }
            .map { it.toPoi() }
            .filter { distance(it.coord, coord) <= radius }
            .sortedBy { distance(it.coord, coord) })

    /** Departures of [routeId] at [stopAreaId] from [fromDateTime], with how full each is expected. */
    fun stopSchedules(context: Context, coverage: String, stopAreaId: String, routeId: String, fromDateTime: String): StopSchedules {
        val network = network(context, coverage)
        val direction = network.lines.flatMap { directions(it) }.firstOrNull { it.routeId == routeId && stopAreaId in it.stops }
            ?: throw ExpertException(ExpertException.Error.UNKNOWN_OBJECT, "Route $routeId does not stop at $stopAreaId")
        val from = parse(fromDateTime)
        val day = midnight(from)
        val index = direction.stops.indexOf(stopAreaId)
        val times = generateSequence(nextDeparture(direction, index, ((from - day) / 60_000).toInt())) {
            nextDeparture(direction, index, it + 1)
        }.take(3).map { departure ->
            val hour = (departure / 60) % 24
            ScheduleDateTime(
                format(day + departure * 60_000L),
                if (hour in direction.line.busyHours) "FEW_SEATS_AVAILABLE" else "MANY_SEATS_AVAILABLE"
            )
        }.toList()
        val stop = network.stopAreas.first { it.id == stopAreaId }
        return StopSchedules(listOf(StopSchedule(
            Route(direction.routeId, direction.line.toLine(), directionPlace(network, direction)),
            StopPoint(stop.id, stop.name, Coord(stop.lat, stop.lon)),
            times
        )))
    }

    ///////////////////////////////////////////////////////////////////////////
    // Journeys
    ///////////////////////////////////////////////////////////////////////////
    /** How a stop was reached in the search: on foot from the origin, or riding a direction. */
    private class Arrival(
        val time: Int,
        val previousStop: String?,
        val direction: Direction? = null,
        val boardTime: Int = 0,
        val walkMinutes: Int = 0
    )

    private fun walkMinutes(a: Coord, b: Coord) = ceil(distance(a, b) / WALK_METERS_PER_MINUTE).toInt()

    /**
     * Journeys from [fromId] to [toId] leaving now: the earliest arrival by public transport, the
     * one on the following departure, and a walk when the two places are close.
     */
    fun journeys(context: Context, coverage: String, fromId: String, toId: String): Journeys {
        val network = network(context, coverage)
        val from = place(network, fromId)
        val to = place(network, toId)
        val now = now()
        val day = midnight(now)
        val start = ((now - day) / 60_000).toInt()
        val result = mutableListOf<Journey>()
        search(network, from, to, start)?.let { first ->
            result.add(first)
            val firstDeparture = ((parse(first.sections.first { it.type == "public_transport" }.departureDateTime) - day) / 60_000).toInt()
            val walkBefore = first.sections.takeWhile { it.type != "public_transport" }.sumOf { it.duration } / 60
            search(network, from, to, firstDeparture - walkBefore + 1)?.let { result.add(it) }
        }
        bikeShare(network, from, to, day, start)?.let { result.add(it) }
        if (distance(from.coord, to.coord) <= MAX_ACCESS_METERS) {
            val walk = walkMinutes(from.coord, to.coord)
            result.add(journey("walking", listOf(walkSection(from, to, day, start, walk))))
        }
        if (result.isEmpty()) throw ExpertException(ExpertException.Error.NO_SOLUTION, "No journey from ${from.name} to ${to.name}")
        return Journeys(result.distinctBy { it.departureDateTime + it.arrivalDateTime + it.type })
    }

    /** A journey planned earlier by its id. */
    fun journey(journeyId: String): Journey = plannedJourneys[journeyId]
        ?: throw ExpertException(ExpertException.Error.UNKNOWN_OBJECT, "Unknown journey $journeyId")

    private fun journey(type: String, sections: List<Section>): Journey {
        val departure = sections.first().departureDateTime
        val arrival = sections.last().arrivalDateTime
        val id = "journey:${sections.first().from.id}:${sections.last().to.id}:$type:$departure"
        return Journey(id, type, departure, arrival, ((parse(arrival) - parse(departure)) / 1000).toInt(), sections)
            .also { plannedJourneys[id] = it }
    }

    private fun walkSection(from: Place, to: Place, day: Long, start: Int, minutes: Int) = Section(
        "section:walk:${from.id}:${to.id}:$start", "street_network", "walking", from, to,
        format(day + start * 60_000L), format(day + (start + minutes) * 60_000L), minutes * 60
    )

    /** Walk to the bike-share station nearest [from], ride to the one nearest [to], walk on. */
    private fun bikeShare(network: Network, from: Place, to: Place, day: Long, start: Int): Journey? {
        fun nearest(place: Place) = network.pois.filter { it.type == "BSS" }
            .map { it.toPlace() }
            .filter { distance(it.coord, place.coord) <= MAX_BSS_ACCESS_METERS }
            .minByOrNull { distance(it.coord, place.coord) }
        val rent = nearest(from) ?: return null
        val putBack = nearest(to)?.takeIf { it.id != rent.id } ?: return null
        val sections = mutableListOf<Section>()
        var time = start
        fun add(type: String, mode: String, a: Place, b: Place, minutes: Int) {
            sections.add(Section("section:$type:${a.id}:${b.id}:$time", type, mode, a, b,
                format(day + time * 60_000L), format(day + (time + minutes) * 60_000L), minutes * 60))
            time += minutes
        }
        add("street_network", "walking", from, rent, walkMinutes(from.coord, rent.coord))
        add("bss_rent", "bss", rent, rent, 1)
        add("street_network", "bike", rent, putBack, ceil(distance(rent.coord, putBack.coord) / BIKE_METERS_PER_MINUTE).toInt())
        add("bss_put_back", "bss", putBack, putBack, 1)
        add("street_network", "walking", putBack, to, walkMinutes(putBack.coord, to.coord))
        return journey("bss", sections)
    }

    private fun search(network: Network, from: Place, to: Place, start: Int): Journey? {
        val stops = network.stopAreas.associateBy { it.id }
        val day = midnight(now())
        fun access(place: Place) = if (place.stopArea != null) mapOf(place.id to 0) else stops.values
            .filter { distance(place.coord, Coord(it.lat, it.lon)) <= MAX_ACCESS_METERS }
            .associate { it.id to walkMinutes(place.coord, Coord(it.lat, it.lon)) }
        val egress = access(to)
        val best = HashMap<String, Arrival>()
        access(from).forEach { (stop, walk) -> best[stop] = Arrival(start + walk, null, walkMinutes = walk) }
        val open = best.keys.toMutableSet()
        val done = HashSet<String>()
        while (open.isNotEmpty()) {
            val stop = open.minByOrNull { best.getValue(it).time }!!
            open.remove(stop)
            done.add(stop)
            val arrival = best.getValue(stop)
            for (direction in network.lines.flatMap { directions(it) }) {
                val index = direction.stops.indexOf(stop)
                if (index < 0 || index == direction.stops.size - 1 || direction.line.id == arrival.direction?.line?.id) continue
                val ready = arrival.time + if (arrival.direction != null) TRANSFER_MINUTES else 0
                val board = nextDeparture(direction, index, ready) ?: continue
                for (next in index + 1 until direction.stops.size) {
                    val stopId = direction.stops[next]
                    val time = board + (next - index) * direction.line.minutesBetweenStops
                    if (stopId !in done && time < (best[stopId]?.time ?: Int.MAX_VALUE)) {
                        best[stopId] = Arrival(time, stop, direction, board)
                        open.add(stopId)
                    }
                }
            }
        }
        val end = egress.filterKeys { best[it]?.direction != null }
            .minByOrNull { (stop, walk) -> best.getValue(stop).time + walk } ?: return null
        // Walk back through the rides to the first stop.
        val rides = mutableListOf<Pair<String, Arrival>>()
        var stop: String? = end.key
        while (stop != null && best.getValue(stop).direction != null) {
            rides.add(0, stop to best.getValue(stop))
            stop = best.getValue(stop).previousStop
        }
        val firstStop = stops.getValue(rides.first().second.previousStop!!).toPlace()
        val sections = mutableListOf<Section>()
        val accessWalk = best.getValue(firstStop.id).walkMinutes
        if (from.id != firstStop.id) sections.add(walkSection(from, firstStop, day, start, accessWalk))
        rides.forEach { (stopId, ride) ->
            val direction = ride.direction!!
            val line = direction.line
            val fromPlace = stops.getValue(ride.previousStop!!).toPlace()
            val toPlace = stops.getValue(stopId).toPlace()
            sections.add(Section(
                "section:${direction.routeId}:${fromPlace.id}:${ride.boardTime}", "public_transport", "public_transport",
                fromPlace, toPlace, format(day + ride.boardTime * 60_000L), format(day + ride.time * 60_000L),
                (ride.time - ride.boardTime) * 60,
                DisplayInformations(line.code, line.color, line.textColor, line.commercialMode, line.physicalMode,
                    directionPlace(network, direction).name),
                listOf(Link("route", direction.routeId), Link("line", line.id))
            ))
        }
        val lastStop = stops.getValue(end.key).toPlace()
        if (to.id != lastStop.id) sections.add(walkSection(lastStop, to, day, best.getValue(end.key).time, end.value))
        return journey("public_transport", sections)
    }
}
