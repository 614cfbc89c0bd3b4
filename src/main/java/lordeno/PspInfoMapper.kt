/*
 * Converts a JSON element to TransitPSPInformation by turning it back into text. jsonObject throws
 * IllegalArgumentException for anything that is not an object.
 */
package lordeno

import lordeno.response.model.payment.TransitPSPInformation
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal object PspInfoMapper : (JsonElement) -> TransitPSPInformation {
	override fun invoke(it: JsonElement): TransitPSPInformation {
		return TransitPSPInformation(it.jsonObject.toString())
	}
}
