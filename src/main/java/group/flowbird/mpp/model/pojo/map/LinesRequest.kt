/*
 * Wraps a single Long time value for requesting lines.
 */
package group.flowbird.mpp.model.pojo.map

data class LinesRequest(
   val time: Long
)
