/*
 * Pairs a value p with lists of latitudes and longitudes, all printed by toString.
 */
package group.flowbird.mpp.model.pojo.map

data class LinePath(
   val p: Int,
   val lats: List<Double>,
   val lons: List<Double>,
) {
   override fun toString(): String {
      return "LinePath(p=$p, lats=$lats, lons=$lons)"
   }
}
