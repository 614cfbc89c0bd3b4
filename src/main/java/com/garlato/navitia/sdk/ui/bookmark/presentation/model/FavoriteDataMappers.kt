/*
 * Turns bookmark domain data into presentation models for list screens. Place and transport lists
 * come out as flat lists, where a HeaderModel row comes before each group and is added only when
 * that group has items. Addresses always get home and work slots and are sorted into home, work,
 * other order. Departures are grouped per line and destination, journey sections get a display
 * mode that shows a bike leg after a BSS rental as BSS, and station, line and availability data
 * are mapped with computed colours and rates.
 */
package com.garlato.navitia.sdk.ui.bookmark.presentation.model

import com.garlato.navitia.sdk.engine.design.UIColor
import com.garlato.navitia.sdk.engine.design.util.computeTextColor
import com.garlato.navitia.sdk.engine.toolbox.extension.containsWhere
import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.engine.toolbox.model.SectionType
import com.garlato.navitia.sdk.ui.bookmark.R
import com.garlato.navitia.sdk.ui.bookmark.core.util.PoiType
import com.garlato.navitia.sdk.ui.bookmark.core.util.computeMode
import com.garlato.navitia.sdk.ui.bookmark.domain.DeparturesDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.DisruptionDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteAddressDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteJourneyDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoritePlacesDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoritePoiDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteStationDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.FavoriteTransportsDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.LineDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.PoiAvailabilityDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.SectionDomain

// Orders addresses: home first, then work, then any other address
private fun compareAddressType(a: FavoriteAddressModel, b: FavoriteAddressModel): Int =
    when (a.type) {
        // Returns a negative number when a ranks before b. For example, a WORK and b OTHER gives
        // -1, so work sorts ahead.
        AddressType.HOME -> when (b.type) {
            AddressType.HOME -> 0
            else -> -1
        }
        AddressType.WORK -> when (b.type) {
            AddressType.HOME -> 1
            AddressType.WORK -> 0
            else -> -1
        }
        // Two OTHER addresses compare as 0, and Kotlin's sortedWith is stable, so they keep their
        // input order.
        AddressType.OTHER -> when (b.type) {
            AddressType.HOME, AddressType.WORK -> 1
            else -> 0
        }
    }

/**
 * Addresses come first and have no header. An empty POI list therefore yields only the address
 * rows, which always include the home and work slots.
 */
fun FavoritePlacesDomain.toFavoritePlaceModels(): List<FavoriteModel> {
    val favoritePlaces = mutableListOf<FavoriteModel>()

    favoritePlaces.addAll(addresses.toFavoriteAddressModels())
    if (pois.isNotEmpty()) {
        favoritePlaces.add(HeaderModel(R.string.places))
        favoritePlaces.addAll(pois.toFavoritePoiModels())
    }

    return favoritePlaces
}

@JvmName("toFavoriteAddressModels")
fun List<FavoriteAddressDomain>.toFavoriteAddressModels(): List<FavoriteModel> {
    val favoriteAddress = mutableListOf<FavoriteAddressModel>()

    // Empty home and work slots are always shown
    if (!containsWhere { it.type == AddressType.HOME.value }) {
        // The placeholder carries only a type, and the sort at the end moves it into its slot.
        favoriteAddress.add(FavoriteAddressModel(type = AddressType.HOME))
    }
    if (!containsWhere { it.type == AddressType.WORK.value }) {
        favoriteAddress.add(FavoriteAddressModel(type = AddressType.WORK))
    }

    favoriteAddress.addAll(
        map { address ->
            FavoriteAddressModel(
                address.databaseId,
                address.id,
                address.name,
                address.houseNumber,
                address.roadName,
                address.postalCode,
                address.city,
                when (address.type) {
                    // Any type string that matches neither value, including an unknown one,
                    // becomes OTHER. Two saved HOME addresses are both kept.
                    AddressType.HOME.value -> AddressType.HOME
                    AddressType.WORK.value -> AddressType.WORK
                    else -> AddressType.OTHER
                }
            )
        }
    )

    // Placeholders are added first but end up in place after sorting. For example, with input
    // [OTHER, HOME], the list [WORK placeholder, OTHER, HOME] sorts to HOME, WORK, OTHER.
    return favoriteAddress.sortedWith(Comparator { i, j -> compareAddressType(i, j) })
}

fun List<FavoritePoiDomain>.toFavoriteBssStationModels(): List<FavoriteBssStationModel> {
    return map { bss ->
        bss.run { FavoriteBssStationModel(id, name, providerId, null) }
    }
}

fun List<FavoritePoiDomain>.toFavoriteParkingModels(): List<FavoriteParkingModel> {
    return map { parking ->
        parking.run { FavoriteParkingModel(id, name, null) }
    }
}

fun DeparturesDomain.toDeparturesModel(): List<NextDeparturesModel> {
    // groupBy keeps keys in order of first appearance and keeps each group's passages in input
    // order. take(3) therefore keeps the first three as received. For example, five passages of
    // one line to one destination give one model with three times, and it counts as real-time if
    // any of those three is.
    return passages.groupBy { passage -> passage.lineId to passage.destination }
        .mapValues { (_, passages) -> passages.take(3) }
        .map { (info, passages) ->
            NextDeparturesModel(
                transportCode = info.first,
                destination = info.second,
                responseDate = currentDateTime,
                nextDepartures = passages.map { passage -> passage.departureDateTime },
                isRealTime = passages.containsWhere { passage -> passage.isRealTime }
            )
        }
}

fun List<FavoriteJourneyDomain>.toFavoriteJourneyModels(): List<FavoriteModel> {
    return map {
        FavoriteJourneyModel(
            travelId = it.travelId,
            from = it.from,
            fromId = it.fromId,
            to = it.to,
            toId = it.toId,
            sections = it.sections.toSectionModels(),
            isBikeSpecific = it.isBikeSpecific
        )
    }
}

fun List<SectionDomain>.toSectionModels(): List<SectionModel> {
    return mapIndexed { index, section ->
        val previous = if (index != 0) get(index - 1) else null
        // A bike street-network section following a BSS rental is shown as BSS
        val mode = when {
            // The first section has no previous section, so it always goes through computeMode.
            previous?.type == SectionType.BSS_RENT.typeName &&
                    section.type == SectionType.STREET_NETWORK.typeName &&
                    section.mode == SectionMode.BIKE.modeName -> {
                SectionMode.BSS.modeName
            }
            else -> computeMode(section)
        }

        // The text colour is derived from both the section colour and its own text colour.
        SectionModel(
            code = section.code,
            color = UIColor.from(section.color).value,
            textColor = computeTextColor(section.color, section.textColor),
            commercialMode = section.commercialMode,
            duration = section.duration,
            lineId = section.lineId,
            mode = SectionMode.fromName(mode),
            type = SectionType.fromName(section.type)
        )
    }
}

fun FavoriteTransportsDomain.toFavoriteTransportModels(): List<FavoriteModel> {
    val results = mutableListOf<FavoriteModel>()

    // Groups are added as stations, BSS, car parks, then other places. A POI whose type matches
    // none of the three filters appears in no group.
    if (stations.isNotEmpty()) {
        results.add(HeaderModel(R.string.stations))
        results.addAll(stations.toFavoriteStationModels(disruptions))
    }
    val bssPoiModels = pois.filter { it.type == PoiType.BSS }
    if (bssPoiModels.isNotEmpty()) {
        results.add(HeaderModel(R.string.bss_stations))
        results.addAll(bssPoiModels.toFavoriteBssStationModels())
    }
    val parkPoiModels = pois.filter { it.type == PoiType.CAR_PARK }
    if (parkPoiModels.isNotEmpty()) {
        results.add(HeaderModel(R.string.parkings_p_r))
        results.addAll(parkPoiModels.toFavoriteParkingModels())
    }
    val poiModels = pois.filter { it.type == PoiType.OTHER }
    if (poiModels.isNotEmpty()) {
        results.add(HeaderModel(R.string.places))
        results.addAll(poiModels.toFavoritePoiModels())
    }

    return results
}

@JvmName("toFavoriteStationModels")
fun List<FavoriteStationDomain>.toFavoriteStationModels(disruptionDomains: List<DisruptionDomain>): List<FavoriteStationModel> {
    // A station counts as disrupted when some disruption matches both its line id and its stop
    // area and has a period that began before now and ends after now. A null begin or end makes
    // that period not count, because the safe call yields null, which is not equal to true.
    return map { station ->
        FavoriteStationModel(
            id = station.stopAreaId,
            name = station.name,
            line = station.line.toLineModel(),
            isDisrupted = disruptionDomains.containsWhere { disruption ->
                disruption.lineId == station.line.id &&
                        disruption.stopAreaId == station.stopAreaId &&
                        disruption.periods.containsWhere { period ->
                            period.begin?.isBeforeNow == true &&
                                    period.end?.isAfterNow == true
                        }
            },
            availabilityModel = null
        )
    }
}

@JvmName("toFavoritePoiModels")
fun List<FavoritePoiDomain>.toFavoritePoiModels(): List<FavoritePlaceModel> {
    return map { poi ->
        poi.run {
            // The name, id and type id come from the POI, and the address parts come from its
            // nested address, in the constructor's positional order.
            FavoritePlaceModel(
                poi.id,
                poi.name,
                address.id,
                address.roadName,
                address.houseNumber,
                address.postalCode,
                address.city,
                poi.typeId
            )
        }
    }
}

/**
 * The text colour is computed from the line colour together with its text colour.
 */
internal fun LineDomain.toLineModel(): LineModel =
    LineModel(
        id,
        code,
        UIColor.from(color).value,
        computeTextColor(color, textColor),
        commercialModeId,
        physicalModeId
    )

internal fun PoiAvailabilityDomain.toPoiAvailabilityModel(isBike: Boolean): PoiAvailabilityModel {
    // Filling rate in percent of the stands or places that are free
    val filling = if (isBike) {
        // Integer division truncates, so 7 bikes over 20 stands gives 35, and 1 over 3 gives 33. A
        // zero total returns 0 instead of dividing by zero.
        if (totalBikeStands > 0) availableBikes * 100 / totalBikeStands else 0
    } else {
        if (totalCarPlaces > 0) availablePlaces * 100 / totalCarPlaces else 0
    }

    // The model gets all three counts whichever branch computed the rate.
    return PoiAvailabilityModel(filling, availablePlaces, availablePlacesPrm, availableBikes)
}
