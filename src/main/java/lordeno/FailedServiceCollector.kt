/*
 * On any error, adds the bound LinkedService to the shared list and ignores the error, so repeated
 * failures add it again.
 */
package lordeno

import lordeno.response.ErrorMsg
import lordeno.response.model.LinkedService

class FailedServiceCollector(
	private val list: MutableList<LinkedService>,
	private val service: LinkedService,
) {
	fun addServiceOnFailure(it: ErrorMsg) {
		list.add(service)
	}
}
