// Stand-in for the ticketing server the transit SDK talks to (not the real service): a loopback
// HTTP server with in-memory state. Catalogue, accounts, stations and points of interest come
// from ticketing-data.json; baskets, bought products (data blocks), third-party links, profiles,
// registered cards, uploads and history are built from the requests. A basket with third-party
// (PBSC) products needs a card first: distribute answers a finalization, and finalizeCard with
// the basket registers the card and distributes it. Every call is POST /ticketing/<operation>
// and answers {"result":{"code":"10000"|error code,"message":..},"data":..}.
package stubs.server.ticketing

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlin.math.cos
import kotlin.math.sqrt

class TicketingServer(dataFile: File = File("stubs/server/stubs/server/ticketing/ticketing-data.json")) {

    private class Failed(val httpCode: Int, val code: String, message: String, val data: JsonElement = JsonNull) : Exception(message)

    private class Request(val query: Map<String, String>, val body: JsonObject, val mediaHeader: String?) {
        fun q(key: String) = query[key]
        fun b(key: String) = body.s(key)
        fun obj(key: String) = body[key] as? JsonObject ?: throw Failed(400, "40000", "Missing $key")
        val mediaId get() = q("mediaId") ?: b("mediaId") ?: mediaHeader ?: throw Failed(400, "40000", "Missing media id")
    }

    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    private val proposals = data.list("proposals")
    private val services = data.list("services")
    private val accounts = data.list("accounts").toMutableList()

    private val medias = mutableSetOf<String>()
    private val tokens = mutableMapOf<String, String>()
    private val baskets = mutableMapOf<String, MutableMap<String, JsonElement>>()
    private val dataBlocks = mutableMapOf<String, MutableList<MutableMap<String, JsonElement>>>()
    private val links = mutableMapOf<String, MutableSet<String>>()
    private val signedIn = mutableMapOf<String, JsonObject>()
    private val profiles = mutableMapOf<String, MutableMap<String, JsonElement>>()
    private val history = mutableMapOf<String, MutableList<JsonObject>>()
    private val uploads = mutableListOf<JsonObject>()
    private val cards = mutableMapOf<String, String>()
    private var sequence = 0
    private var server: HttpServer? = null

    /** Uploaded customer files, newest last. */
    val uploadedFiles: List<JsonObject> get() = synchronized(this) { uploads.toList() }

    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/ticketing/") { exchange -> handle(exchange) }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val operation = exchange.requestURI.path.removePrefix("/ticketing/")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val (status, answer) = try {
            val body = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text) as? JsonObject
                ?: throw Failed(400, "40000", "Body is not a JSON object")
            200 to envelope("10000", "OK", synchronized(this) { answer(operation, Request(query, body, exchange.requestHeaders.getFirst("X-Media-Id"))) })
        } catch (failed: Failed) {
            failed.httpCode to envelope(failed.code, failed.message, failed.data)
        } catch (e: RuntimeException) {
            // Missing or mistyped fields in the request.
            400 to envelope("40000", "Malformed request: $e", JsonNull)
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun envelope(code: String, message: String?, payload: JsonElement) = buildJsonObject {
        put("result", buildJsonObject { put("code", code); put("message", message) })
        put("data", payload)
    }

    private fun answer(operation: String, r: Request): JsonElement = when (operation) {
        "createBasket" -> {
            medias += r.mediaId
            val signature = UUID.randomUUID().toString()
            baskets[signature] = mutableMapOf(
                "media" to buildJsonObject { put("id", r.mediaId) }, "products" to JsonArray(emptyList()),
                "signature" to JsonPrimitive(signature), "basketStatus" to JsonPrimitive("OPEN"),
                "customerId" to JsonPrimitive(r.q("customerId")))
            basketData(signature)
        }
        "addProductToBasket" -> addProduct(r)
        "removeProductFromBasket" -> {
            val basket = basketOf(r)
            val productId = r.q("productId") ?: throw Failed(400, "40000", "Missing productId")
            val lines = basket.lines()
            if (lines.none { it.s("id") == productId }) throw Failed(404, "20004", "No product $productId in the basket")
            basket["products"] = JsonArray(lines.filter { it.s("id") != productId })
            basketData(basket.signature())
        }
        "resetBasket" -> basketOf(r).let { it["products"] = JsonArray(emptyList()); basketData(it.signature()) }
        "getProposals" -> buildJsonObject {
            val filter = r.body.takeIf { it["basket"] == null }
            // A city's filter (its operator's city) stands for the proposals sold there: its operator's and
            // those of the operators with stations within its radius.
            val city = services.firstOrNull { filter?.s("type") == "CITY" && it.s("type") == "CITY" && it.s("operatorId") == filter.s("operatorId") }
            val cityOperators = city?.let { c ->
                data.list("stations").filter { distanceKm(it.s("lat")!!.toDouble(), it.s("lon")!!.toDouble(), c.d("latitude")!!, c.d("longitude")!!) <= c.d("radiusKm")!! }
                    .map { it.s("operatorId") } + c.s("operatorId")
            }
            put("proposals", JsonArray(proposals.filter { p ->
                (r.q("operatorId") == null || p.s("operatorId") == r.q("operatorId")) &&
                    (cityOperators?.contains(p.s("operatorId"))
                        ?: (filter == null || listOf("type", "thirdPartyAdapterId", "operatorId").all { filter.s(it) == null || filter.s(it) == p.s(it) }))
            }.map { toProduct(it) }))
            put("errors", JsonArray(emptyList()))
        }
        "getServices", "getServicesByLocation" -> buildJsonObject {
            val lat = r.q("latitude")?.toDouble()
            val lon = r.q("longitude")?.toDouble()
            put("services", JsonArray(services.filter { s ->
                (r.q("operatorId") == null || s.s("operatorId") == r.q("operatorId")) &&
                    (lat == null || lon == null || s.s("type") != "CITY" ||
                        distanceKm(lat, lon, s.d("latitude")!!, s.d("longitude")!!) <= s.d("radiusKm")!!)
            }.map { toProduct(it) }))
            put("errors", JsonArray(emptyList()))
        }
        "getCategories" -> data["categories"]!!
        "getPrice" -> price(catalogueProduct(r.obj("proposal")), r.obj("proposal"))
        "distributeBasket" -> distribute(r)
        "getProposalInfo" -> (proposals + services).firstOrNull { it.s("code") == r.b("code") }?.let { p ->
            buildJsonObject {
                listOf("layoutType", "label", "imageSmall", "imageBig", "descriptionSmall", "descriptionBig", "barCodeType").forEach { put(it, p.s(it)) }
                put("refreshRate", if (p.s("barCodeType") == "MYFARE") "3" else "15")
            }
        } ?: throw Failed(404, "20005", "Unknown proposal ${r.b("code")}")
        "fetchAllDataBlocks" -> blocksData(blocksOf(r.mediaId))
        "fetchDataBlocksByType" -> blocksData(blocksOf(r.mediaId).filter { it.s("type") == r.q("type") })
        "fetchDataBlocksBy" -> {
            val mediaId = r.mediaId
            val customerId = r.q("customerId")
            if (r.b("transfer") == "true" && customerId != null) {
                dataBlocks.filterKeys { it != mediaId }.values.forEach { list ->
                    val moved = list.filter { it.content().data().s("customerId") == customerId }
                    list.removeAll(moved)
                    moved.forEach { it.setStatus("TRANSFERRED") }
                    blocksOf(mediaId).addAll(moved)
                }
            }
            val types = r.body.strings("types")
            val categories = r.body.strings("categories")
            val operators = r.body.strings("operatorIds")
            blocksData(blocksOf(mediaId).filter {
                (types.isEmpty() || it.s("type") in types) && (categories.isEmpty() || it.s("category") in categories) &&
                    (operators.isEmpty() || it.s("operatorId") in operators)
            })
        }
        "fetchDataBlock" -> JsonObject(findBlock(r.q("dataBlockId")))
        "fetchAbtDataBlockBy" -> JsonObject(findBlock(r.q("dataBlockId")).takeIf {
            it.content().data().s("abt") == "true" && it in blocksOf(r.mediaId)
        } ?: throw Failed(404, "30004", "No ABT ticket ${r.q("dataBlockId")}"))
        "validateProduct" -> {
            val block = findBlock(r.q("dataBlockId"))
            if (block.isExpired()) throw Failed(409, "30005", "The ticket has expired")
            if (block.content().data().s("startDate") == null) block.startValidity(Instant.now())
            block.setStatus("VALIDATED")
            record(owner(block), "VALIDATION", block)
            JsonObject(block)
        }
        "removeExpiredDataBlock" -> {
            val block = findBlock(r.q("dataBlockId"))
            if (!block.isExpired()) throw Failed(409, "30006", "The ticket has not expired")
            dataBlocks.values.forEach { it.remove(block) }
            JsonNull
        }
        "removeAllExpiredDataBlocks" -> { blocksOf(r.mediaId).removeAll { it.isExpired() }; JsonNull }
        "removeOldExpiredDataBlocks" -> {
            val keep = r.q("max")?.toInt() ?: 0
            val expired = blocksOf(r.mediaId).filter { it.isExpired() && (r.q("customerId") == null || it.content().data().s("customerId") == r.q("customerId")) }
                .sortedByDescending { it.content().data().s("endDate") }
            blocksOf(r.mediaId).removeAll(expired.drop(keep))
            JsonNull
        }
        "unlock" -> unlock(r)
        "requestCode" -> {
            val block = findBlock(r.q("dataBlockId"))
            if (block.isExpired()) throw Failed(409, "30005", "The ticket has expired")
            val station = data.list("stations").firstOrNull { it.s("id") == r.q("stationId") }
                ?: throw Failed(404, "30007", "Unknown station ${r.q("stationId")}")
            val seconds = data["codeValiditySeconds"]!!.jsonPrimitive.intOrNull ?: 120
            buildJsonObject {
                put("code", (100000 + (sequence++ * 7919 + block.hashCode().and(0xffff)) % 900000).toString())
                put("expiresAt", date(Instant.now().plusSeconds(seconds.toLong())))
                put("stationId", station.s("id")!!.filter { it.isDigit() }.toInt())
                put("validForInSeconds", seconds)
            }
        }
        "getStations" -> buildJsonObject { put("stations", data["stations"]!!) }
        "getPoiList" -> buildJsonObject {
            val filters = (r.body["thirdPartyFilter"] as? JsonArray)?.map { it.jsonObject }
            val categories = r.body.strings("categories")
            val circle = r.body["circleSearch"] as? JsonObject
            put("poiList", JsonArray(data.list("pointsOfInterest").filter { poi ->
                (filters == null || filters.any { it.s("thirdPartyAdapterId") == poi.s("thirdPartyAdapterId") && it.s("operatorId") == poi.s("operatorId") }) &&
                    (categories.isEmpty() || poi.s("category") in categories) &&
                    (circle == null || distanceKm(circle.d("latitude")!!, circle.d("longitude")!!,
                        poi.s("location_0_coordinate")!!.toDouble(), poi.s("location_1_coordinate")!!.toDouble()) * 1000 <= circle.d("radius")!!)
            }))
        }
        "getPSPInformation" -> (data["psp"] as JsonObject)[r.q("parkFacilityId")] ?: throw Failed(404, "40404", "Unknown park facility")
        "checkIfMediaExists" -> buildJsonObject { put("present", r.mediaId in medias) }
        "issueMedia" -> {
            val media = r.obj("media")
            val id = media.s("id") ?: UUID.randomUUID().toString()
            medias += id
            JsonObject(media + mapOf("id" to JsonPrimitive(id), "mediaStatus" to JsonPrimitive("ACTIVE")))
        }
        "getMedia" -> r.mediaId.takeIf { it in medias }?.let { buildJsonObject { put("id", it); put("mediaStatus", "ACTIVE") } }
            ?: throw Failed(404, "50001", "Unknown media")
        "retrieveAuthToken" -> {
            val token = UUID.randomUUID().toString()
            medias += r.mediaId
            tokens[token] = r.mediaId
            buildJsonObject { put("token", token) }
        }
        "loginToThirdPartyService" -> {
            val product = r.obj("product")
            val values = product["values"] as? JsonObject
            // A registration product creates the account first (one per login and service).
            if (product.s("layoutType") == "REGISTRATION") register(product.s("thirdPartyAdapterId"), values)
            val account = accountFor(product.s("thirdPartyAdapterId"), values?.s("login"), values?.s("password"))
                ?: throw Failed(401, "40101", "Wrong login or password")
            signedIn[r.mediaId + "/" + product.s("thirdPartyAdapterId")] = account
            links.getOrPut(r.mediaId) { mutableSetOf() } += product.s("thirdPartyAdapterId")!!
            JsonNull
        }
        "logoutFromThirdPartyService" -> { links[r.mediaId]?.remove(r.b("thirdPartyAdapterId")); JsonNull }
        "checkIfServiceIsLinkedToProfile" -> buildJsonObject {
            put("linked", links[r.mediaId]?.contains(r.q("thirdPartyAdapterId")) == true)
        }
        "getCustomerProfile" -> buildJsonObject { put("profile", profile(r.mediaId, r.b("thirdPartyAdapterId"))) }
        "updateCustomerProfile" -> {
            val profile = r.obj("profile")
            val tpa = profile.s("thirdPartyAdapterId")
            profile(r.mediaId, tpa)
            val stored = profiles.getValue(r.mediaId + "/" + tpa)
            val editable = data.list("profileParameters").filter { it.s("editable") == "true" }.map { it.s("code") }
            (profile["values"] as? JsonObject)?.filterKeys { it in editable }?.let { stored.putAll(it) }
            buildJsonObject { put("profile", profile(r.mediaId, tpa)) }
        }
        "uploadCustomerFile" -> {
            uploads += r.body
            buildJsonObject { put("fileId", "file-${uploads.size}") }
        }
        "finalizeCard" -> {
            if (r.b("status") != "success" || r.b("token").isNullOrBlank()) throw Failed(402, "30008", "The card was not accepted")
            cards[r.mediaId] = "**** " + r.b("token")!!.takeLast(4)
            if (r.body["basket"] is JsonObject) distribute(r) else JsonNull
        }
        "getActionsHistory" -> buildJsonObject {
            val filters = (r.body["thirdPartyFilter"] as? JsonArray)?.map { it.jsonObject.s("thirdPartyAdapterId") }
            put("history", JsonArray(history[r.mediaId].orEmpty().filter {
                (r.b("action").isNullOrEmpty() || it.s("action") == r.b("action")) &&
                    (filters == null || it.s("thirdPartyAdapterId") in filters)
            }))
            put("errors", JsonArray(emptyList()))
        }
        "getManifest" -> JsonPrimitive("catalogue:" + proposals.size + ":" + services.size)
        else -> throw Failed(404, "40400", "Unknown operation $operation")
    }

    private fun addProduct(r: Request): JsonElement {
        val basket = basketOf(r)
        val product = r.obj("productToAdd")
        val catalogue = catalogueProduct(product)
        val values = (product["values"] as? JsonObject).orEmpty()
        catalogue.list("parameters").firstOrNull { it.s("mandatory") == "true" && values.s(it.s("code")!!).isNullOrBlank() }?.let {
            throw Failed(400, "20002", "A parameter is missing",
                buildJsonObject { put("error", buildJsonObject { put("field", it.s("code")); put("message", "${it.s("label")} is required") }) })
        }
        val line = toProduct(catalogue).toMutableMap()
        line["id"] = JsonPrimitive("line-${++sequence}")
        line["values"] = JsonObject(values)
        price(catalogue, product).let { line["price"] = it["price"]!!; line["formattedPrice"] = it["formattedPrice"]!! }
        basket["products"] = JsonArray(basket.lines() + JsonObject(line))
        return basketData(basket.signature())
    }

    private fun distribute(r: Request): JsonElement {
        val basket = basketOf(r)
        val lines = basket.lines()
        if (lines.isEmpty()) throw Failed(409, "30001", "The basket is empty")
        val mediaId = (basket["media"] as JsonObject).s("id")!!
        if (lines.any { it.s("paymentProviderCode") == "PBSC" } && cards[mediaId] == null) {
            // Third-party products are paid with a card the media registers first.
            return buildJsonObject {
                put("basket", JsonObject(basket))
                put("finalization", buildJsonObject {
                    put("url", "/ticketing/cardForm")
                    put("matchUrl", "/ticketing/cardDone")
                    put("data", buildJsonObject { put("redirectionData", basket.signature()); put("redirectionVersion", "1") })
                })
                put("errors", JsonArray(emptyList()))
            }
        }
        val now = Instant.now()
        lines.forEach { line ->
            val catalogue = catalogueProduct(line)
            val id = "DB-${++sequence}"
            val blockData = buildJsonObject {
                listOf("code", "category", "operatorId", "currency", "thirdPartyAdapterId", "price", "formattedPrice", "nfc", "qr",
                    "barCodeType", "descriptionSmall", "descriptionBig", "imageSmall", "imageBig").forEach { put(it, line.s(it)) }
                put("issuingDate", date(now))
                put("passengerNumber", (line["values"] as? JsonObject)?.s("passengers") ?: "1")
                put("customerId", basket.s("customerId"))
                put("abt", "false")
                put("validityMinutes", catalogue["validityMinutes"]!!)
                put("options", buildJsonObject { put("activationAfterPurchase", catalogue.s("activationAfterPurchase") ?: "false") })
            }
            val block = mutableMapOf<String, JsonElement>(
                "id" to JsonPrimitive(id), "operatorId" to JsonPrimitive(line.s("operatorId")),
                "category" to JsonPrimitive(line.s("category")), "type" to JsonPrimitive(line.s("type")),
                "json" to buildJsonObject {
                    put("id", id); put("category", line.s("category")); put("operatorId", line.s("operatorId"))
                    put("label", line.s("label")); put("type", line.s("type")); put("version", "1")
                    put("thirdPartyAdapterId", line.s("thirdPartyAdapterId")); put("layoutType", line.s("layoutType"))
                    put("datablockStatus", "DISTRIBUTED"); put("datablockData", blockData)
                })
            if (catalogue.s("activationAfterPurchase") != "true") block.startValidity(now)
            blocksOf(mediaId) += block
            record(mediaId, "PURCHASE", block)
        }
        basket["basketStatus"] = JsonPrimitive("DISTRIBUTED")
        basket["products"] = JsonArray(emptyList())
        return buildJsonObject {
            put("basket", JsonObject(basket))
            put("errors", JsonArray(emptyList()))
        }
    }

    private fun unlock(r: Request): JsonElement {
        val block = findBlock(r.q("dataBlockId"))
        if (block.isExpired() || block.content().data().s("startDate") == null) throw Failed(409, "30005", "The ticket is not valid now")
        val qrCode = r.q("qrCode")
        data.list("stations").firstOrNull { station -> (station["vehicles"] as JsonArray).any { it.jsonPrimitive.content == qrCode } }
            ?: throw Failed(404, "30002", "Unknown vehicle $qrCode")
        record(owner(block), "UNLOCK", block)
        return JsonNull
    }

    private fun profile(mediaId: String, thirdPartyAdapterId: String?): JsonObject {
        if (links[mediaId]?.contains(thirdPartyAdapterId) != true) throw Failed(401, "40102", "Not signed in to $thirdPartyAdapterId")
        val account = signedIn["$mediaId/$thirdPartyAdapterId"] ?: accounts.first { it.s("thirdPartyAdapterId") == thirdPartyAdapterId }
        val stored = profiles.getOrPut("$mediaId/$thirdPartyAdapterId") { (account["profile"] as JsonObject).toMutableMap() }
        return buildJsonObject {
            put("code", "PROFILE"); put("label", "Profile")
            put("thirdPartyAdapterId", thirdPartyAdapterId); put("operatorId", account.s("operatorId"))
            put("parameters", data["profileParameters"]!!)
            put("values", JsonObject(stored + (cards[mediaId]?.let { mapOf("card" to JsonPrimitive(it)) } ?: emptyMap())))
        }
    }

    private fun register(tpa: String?, values: JsonObject?) {
        val login = values?.s("login")
        val password = values?.s("password")
        if (login.isNullOrBlank() || password.isNullOrBlank()) throw Failed(400, "40001", "Login and password are needed", buildJsonObject { put("field", "login") })
        if (accounts.any { it.s("thirdPartyAdapterId") == tpa && it.s("login") == login }) {
            throw Failed(409, "40901", "$login already has an account", buildJsonObject { put("field", "login") })
        }
        val template = accounts.first { it.s("thirdPartyAdapterId") == tpa }
        accounts += buildJsonObject {
            put("thirdPartyAdapterId", tpa); put("operatorId", template.s("operatorId"))
            put("login", login); put("password", password)
            put("profile", buildJsonObject {
                put("firstName", values.s("firstName")); put("lastName", values.s("lastName")); put("photoUrl", ""); put("phone", "")
            })
        }
    }

    private fun accountFor(tpa: String?, login: String?, password: String?) =
        accounts.firstOrNull { it.s("thirdPartyAdapterId") == tpa && it.s("login") == login && it.s("password") == password }

    private fun catalogueProduct(product: JsonObject) = (proposals + services).firstOrNull { it.s("code") == product.s("code") }
        ?: throw Failed(403, "20003", "${product.s("label") ?: product.s("code")} cannot be bought")

    /** A catalogue entry as the app reads a product: every value a string, the price formatted. */
    private fun toProduct(entry: JsonObject) = JsonObject(entry.filterKeys { it !in setOf("validityMinutes", "latitude", "longitude", "radiusKm") } +
        ("id" to JsonPrimitive(entry.s("code"))) +
        (entry.s("price")?.let { mapOf("formattedPrice" to JsonPrimitive(money(it.toLong(), entry.s("currency")))) } ?: emptyMap()))

    /** Price of a product: the catalogue price per passenger, VAT included. */
    private fun price(catalogue: JsonObject, requested: JsonObject): JsonObject {
        val passengers = (requested["values"] as? JsonObject)?.s("passengers")?.toLongOrNull() ?: 1
        val total = catalogue.s("price")!!.toLong() * passengers
        val vatPercent = data["vatPercent"]!!.jsonPrimitive.intOrNull ?: 0
        val withoutVat = total * 100 / (100 + vatPercent)
        val currency = catalogue.s("currency")
        return buildJsonObject {
            put("price", total.toString())
            put("formattedPrice", money(total, currency))
            put("pricingInformation", buildJsonObject {
                put("currency", currency); put("beforeDiscount", total.toString()); put("afterDiscount", total.toString())
                put("priceWithoutVat", withoutVat.toString()); put("formattedPriceWithoutVat", money(withoutVat, currency))
                put("vat", JsonArray(listOf(buildJsonObject {
                    put("name", "VAT"); put("percentage", vatPercent.toString()); put("formattedPercentage", "$vatPercent %")
                    put("amount", (total - withoutVat).toString()); put("formattedAmount", money(total - withoutVat, currency))
                })))
            })
        }
    }

    private fun basketOf(r: Request): MutableMap<String, JsonElement> {
        val signature = r.obj("basket").s("signature")
        return baskets[signature] ?: throw Failed(403, "20001", "Unknown basket")
    }

    private fun basketData(signature: String) = buildJsonObject { put("basket", JsonObject(baskets.getValue(signature))) }

    private fun blocksOf(mediaId: String) = dataBlocks.getOrPut(mediaId) { mutableListOf() }

    private fun blocksData(blocks: List<Map<String, JsonElement>>) = buildJsonObject {
        put("datablocks", JsonArray(blocks.map { JsonObject(it) }))
        put("errors", JsonArray(emptyList()))
    }

    private fun findBlock(id: String?) = dataBlocks.values.flatten().firstOrNull { it.s("id") == id }
        ?: throw Failed(404, "30003", "Unknown ticket $id")

    private fun owner(block: Map<String, JsonElement>) = dataBlocks.entries.first { block in it.value }.key

    private fun record(mediaId: String, action: String, block: Map<String, JsonElement>) {
        history.getOrPut(mediaId) { mutableListOf() } += JsonObject(block.content() + mapOf(
            "action" to JsonPrimitive(action), "date" to JsonPrimitive(date(Instant.now()))))
    }

    private fun MutableMap<String, JsonElement>.lines() = (this["products"] as JsonArray).map { it.jsonObject }
    private fun MutableMap<String, JsonElement>.signature() = s("signature")!!
    private fun Map<String, JsonElement>.content() = this["json"] as JsonObject
    private fun JsonObject.data() = this["datablockData"] as JsonObject

    private fun MutableMap<String, JsonElement>.setStatus(status: String) {
        this["json"] = JsonObject(content() + ("datablockStatus" to JsonPrimitive(status)))
    }

    private fun MutableMap<String, JsonElement>.startValidity(start: Instant) {
        val blockData = content().data()
        val minutes = blockData["validityMinutes"]!!.jsonPrimitive.intOrNull!!.toLong()
        val dates = mapOf("activationDate" to JsonPrimitive(date(start)), "startDate" to JsonPrimitive(date(start)),
            "endDate" to JsonPrimitive(date(start.plusSeconds(minutes * 60))))
        this["json"] = JsonObject(content() + ("datablockData" to JsonObject(blockData + dates)))
    }

    private fun Map<String, JsonElement>.isExpired() =
        content().data().s("endDate")?.let { Instant.parse(it).isBefore(Instant.now()) } ?: false

    companion object {
        private val DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

        fun date(instant: Instant): String = DATE.format(instant)

        private fun money(cents: Long, currency: String?) =
            String.format(Locale.FRANCE, "%d,%02d %s", cents / 100, cents % 100, if (currency == "EUR") "€" else currency.orEmpty())

        private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = (lat2 - lat1) * 111.0
            val dLon = (lon2 - lon1) * 111.0 * cos(Math.toRadians((lat1 + lat2) / 2))
            return sqrt(dLat * dLat + dLon * dLon)
        }

        private fun Map<String, JsonElement>.s(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
        private fun Map<String, JsonElement>.d(key: String) = (this[key] as? JsonPrimitive)?.doubleOrNull
        private fun Map<String, JsonElement>.list(key: String) = (this[key] as? JsonArray)?.map { it.jsonObject }.orEmpty()
        private fun Map<String, JsonElement>.strings(key: String) = (this[key] as? JsonArray)?.map { (it as JsonPrimitive).content }.orEmpty()
        private fun JsonObject?.orEmpty() = this ?: JsonObject(emptyMap())
    }
}
