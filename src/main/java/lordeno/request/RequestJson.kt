/*
 * Builds the JSON request bodies for the action-history and points-of-interest queries with
 * kotlinx.serialization and returns them as compact strings. Both bodies share the helper that
 * turns third-party filters into an array of adapter/operator id objects. A null argument leaves
 * its key out of the body instead of writing null.
 */
package lordeno.request

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Keeps array order, with one object per filter entry; an empty filter array still produces [].
 */
private fun Array<ThirdPartyInfo>.toJsonArray() = JsonArray(map {
    buildJsonObject {
        put("thirdPartyAdapterId", it.thirdPartyAdapterId)
        put("operatorId", it.operatorId)
    }
})

fun prepareJsonActionsHistory(mediaId: String, action: String, thirdPartyFilter: Array<ThirdPartyInfo>?): String =
    buildJsonObject {
        put("mediaId", mediaId)
        put("action", action)
        thirdPartyFilter?.let { put("thirdPartyFilter", it.toJsonArray()) }
    }.toString()

fun prepareJsonPointsOfInterest(
    thirdPartyFilter: Array<ThirdPartyInfo>?,
    categories: Array<String>?,
    circleSearch: CircleSearch?
): String = buildJsonObject {
    thirdPartyFilter?.let { put("thirdPartyFilter", it.toJsonArray()) }
    // Each category becomes a JSON string, so ["bus","tram"] is written as
    // "categories":["bus","tram"].
    categories?.let { put("categories", JsonArray(it.map { category -> JsonPrimitive(category) })) }
    circleSearch?.let {
        put("circleSearch", buildJsonObject {
            put("latitude", it.latitude)
            put("longitude", it.longitude)
            put("radius", it.radius)
        })
    }
}.toString()
