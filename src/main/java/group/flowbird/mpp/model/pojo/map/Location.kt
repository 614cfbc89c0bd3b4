/*
 * Holds a geocoded address with its geometry and components, and pulls out the street name.
 */
package group.flowbird.mpp.model.pojo.map

data class Location(
   val formatted_address: String,

   val geometry: Geometry,

   val address_components : List<AddressComponent>
){
   fun getStreetAddress(): String? {
      for(cmp in address_components){
         // The first component tagged route wins; an empty list or one with no route component
         // gives null.
         if(cmp.types.contains("route")){
            return cmp.long_name
         }
      }
      return null
   }
}
