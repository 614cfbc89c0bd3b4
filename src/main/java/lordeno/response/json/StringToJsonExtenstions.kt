/*
 * Pulls the result block, the data block and a basket out of raw response text. Each function
 * starts from toJson, which turns blank or unparsable text into null. A top-level value that is
 * not an object ends the call with null. Nested parts are passed on as JSON text to build wrapper
 * classes.
 */
package lordeno.response.json

import lordeno.response.model.Basket
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

fun String.toJson(): JsonElement?
{
    if (this.isBlank())return null
    // Any parse exception is swallowed and reported as null.
    return try {
        Json.parseToJsonElement(this)
    } catch (e: Exception) {
         null
    }
}
fun String.resultFromResponse(): Result? {
    val element = this.toJson()
    if(element is JsonObject) {
        return element["result"]
            .let { jsonObject ->
                (jsonObject as? JsonObject)
                    .let { resultJsonObject ->
                        if(resultJsonObject!=null)
                        {
                            Result(resultJsonObject.toString())
                        }else
                        {
                            null
                        }
                    }
            }
    }else
    {
        return null
    }

}
fun String.dataAsJsonObjectFromResponse():JsonObject?
{
   val element = this.toJson()
    if(element is JsonObject) {
        // A missing data key gives the text "null", which parses to JsonNull and is filtered out.
        return element["data"].toString().toJson()
            .takeIf {jsonObject-> jsonObject is JsonObject}
            ?.let { i->  i as JsonObject }
    }else
    {
        return null
    }
}
fun String.dataAsStringFromResponse():String?
{
    val element = this.toJson()
    if(element is JsonObject) {
        // Returns the JSON text of data, so a string value keeps its quotes.
        return element["data"]
            .takeIf {jsonValue-> jsonValue!=null&&jsonValue!== JsonNull }
            ?.toString()
    }else
    {
        return null
    }
}

fun String.basketModelFromDataContent():Basket?
{
    val element = this.toJson()
    if(element is JsonObject) {
        // A missing or non-object basket still produces a Basket, built from the text "null".
        return element["basket"]
            .let { (it as? JsonObject).toString() }
            .run {  Basket(this) }
    }else
    {
        return null
    }
}



fun String.basketModelFromResponse():Basket?
{
    return this
        .dataAsJsonObjectFromResponse()
        ?.get("basket")
        ?.let { Basket(it.toString()) }
}
fun String.resultCodeFromResponse(): String?
{
    return this
        .resultFromResponse()
        ?.getCode()
}
fun String.parseResultErrorMessage(): String?
{
    return this
        .resultFromResponse()
        .let {
          // Null both when no result object exists and when the result is successful.
          return if(it!=null&&!it.isSuccess()) it.getMessage() else null
        }
}
