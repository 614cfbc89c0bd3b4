/*
 * Holds one parsed JSON object in a mutable map and offers typed getters and setters over its
 * top-level keys. Subclasses read fields through getString, getInt, getList and getDataObject.
 * Nested objects are handed on as JSON text to build further subclasses. Every getter treats a
 * missing key and JSON null alike, so callers only see null or an empty result. Setters replace
 * keys in place, and jsonDataAsMap and jsonDataAsString reflect those changes.
 */
package lordeno.response.json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

open class TicketingResponseData
{
    // The only state; every getter reads this map and every setter writes it.
    private val jsonData: MutableMap<String,JsonElement> = mutableMapOf()

    constructor(dataAsString: String?)
    {
        // Null, blank or "null" text becomes an empty object; a parse error or a top-level array
        // or primitive also falls back to empty, so construction never throws.
        val jsonData = try {
            Json.parseToJsonElement(
                    if (dataAsString.isNullOrBlank()|| dataAsString=="null") "{}" else dataAsString
                ).jsonObject
        } catch (e: Exception) {
            Json.parseToJsonElement("{}").jsonObject
        }
        this.jsonData.putAll(jsonData)
    }
    internal fun <T>getList(key:String, function: (String) -> T):List<T>
    {
        val objectList = mutableListOf<T>()
        this.getArray(key)?.forEach {
            // Each element is passed on as its JSON text; a missing or non-array key gives an
            // empty list.
            objectList.add(function(it.toString()))
        }
        return objectList
    }
    internal fun <T>getListWithParseJsonElement(key:String, function: (JsonElement) -> T):List<T>
    {
        val objectList = mutableListOf<T>()
        this.getArray(key)?.forEach {
            objectList.add(function(it))
        }
        return objectList
    }
    private fun <T> extractValue(map:Map<String,JsonElement>, key:String, function: (JsonElement?)->T): T
    {
        val obj = map[key]
        // Missing keys and JsonNull both reach the function as null.
        return if(obj==null|| obj is JsonNull) function(null) else function(obj)
    }
    internal fun getStringFromJson(key:String):String?
    {
       return getStringFromMap(this.jsonData,key)
    }
    private fun getStringFromMap(map:Map<String, JsonElement>, key:String):String?
    {
       // Only primitives give text; objects and arrays give null.
       return extractValue(map,key) { (it as? JsonPrimitive)?.content }
    }
    internal fun deleteString(key:String)
    {
        this.jsonData.remove(key)
    }
    // The literal text "null" counts as no value
    internal fun getStringNotNullContent(key:String): String?
    {
        return this.getStringFromJson(key)
            .takeIf {
                it!="null"
            }
    }
    internal fun setString(key:String, value:String?)
    {
        // A null value is stored as JsonNull, which getString later reads as null.
        this.jsonData[key]=JsonPrimitive(value)
    }
   internal fun getString(key:String): String?
   {
        return this.getStringNotNullContent(key)
    }
    // Returns the live map, not a copy, so later setters show through.
    val jsonDataAsMap:Map<String, JsonElement> get() =this.jsonData
    val jsonDataAsString:String get() =JsonObject(this.jsonData).toString()

    private fun getArray(key:String):JsonArray?
    {
        return this.getArrayFromMap(this.jsonData,key)
    }

    internal fun setArray(key:String,array:JsonArray)
    {
        this.jsonData[key]=array
    }
    internal fun getInt(key:String): Int?
    {
        return this.getIntegerFromMap(this.jsonData,key)
    }
    private fun getIntegerFromMap(map: Map<String, JsonElement>, key:String): Int?
    {
        // Non-numeric, fractional or out-of-range values give null.
        return extractValue(map,key) { (it as? JsonPrimitive)?.intOrNull }
    }
    private fun getJsonObjectFromMap(map: Map<String, JsonElement>, key:String): JsonObject?
    {
        return extractValue(map,key) { it as? JsonObject }
    }
    internal fun getDataJsonObject(key:String): JsonObject?
    {
        return getJsonObjectFromMap(this.jsonData,key)
    }

    internal fun <T:TicketingResponseData> getDataObject(key:String,instantiateFunc: (String)->T): T
    {
        // A missing or non-object key yields the text "null", which the constructor turns into an
        // empty object, so this never returns null.
        return getJsonObjectFromMap(this.jsonData,key)
            .let {
               instantiateFunc(it.toString())
            }
    }

    private fun getArrayFromMap(map: Map<String, JsonElement>, key:String): JsonArray?
    {
        return extractValue(map,key) { it as? JsonArray }
    }

    internal fun <T:TicketingResponseData>setList(key:String, list: List<T>)
    {
        val objectList = mutableListOf<JsonObject>()
            list.forEach {
                // Each item is stored as a JSON object built from its current fields.
                objectList.add(JsonObject((it.jsonDataAsMap)))
            }

        this.setArray(key,JsonArray(objectList))
    }

    internal fun setJsonElement(key:String, jsonElement: JsonElement)
    {
        this.jsonData[key]=jsonElement
    }
    internal fun setJsonObject(key:String, jsonObject: JsonObject)
    {
        this.jsonData[key]=jsonObject
    }
      internal fun setDataObject(key:String, ticketingResponseDataObject: TicketingResponseData)
    {
        this.jsonData[key]= JsonObject((ticketingResponseDataObject.jsonDataAsMap))
    }
}
