/*
 * Builds UiParams for one branded app target from a parsed configuration entity. AppTargetType
 * links each build to a fragment of its application id and to the tag that selects that build's
 * value inside each parameter's per-target map. buildUiParams keeps only the color and boolean
 * entries that the chosen tag defines, and it turns colors into ints. Feature flipping, specific
 * values and lists pass through unchanged.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.initializer

import android.graphics.Color
import androidx.compose.runtime.internal.StabilityInferred
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.parser.params.UiParamsEntity

@StabilityInferred(parameters = 0)
class UiParamsInitializer(private val entity: UiParamsEntity) {

    /**
     * appId is matched as a substring of the real application id, and cfgTag is the key used to
     * look up this target in each parameter map.
     */
    enum class AppTargetType (
        val appId	: String,
        val cfgTag	: String
    ) {
        FLOWBIRD 		("group.flowbird.mpp"		, "Flowbird"),
        YELLOWBRICK 	("com.oneshoe.yellowbrick"	, "Yellowbrick"),
        DBBAHN 			("de.dbbahnpark.dbbahnpark"	, "DBBahn"),
        SACPARK 		("group.flowbird.sacpark"	, "SacPark"),
        HKEMETER 		("hktd.flowbirdapp.com"		, "PMMA"),
        PARK_DETROIT 	("group.flowbird.parkdetroit", "ParkDetroit"),
        BETALA_P 		("se.stockholm.betalap"		, "BetalaP"),
        PARK_NYC 		("net.sharewire.Nycdot"	    , "ParkNYC"),
        MONACO 		    ("group.flowbird.monaco"	, "Monaco"),
        PARK_AQUI 		("group.flowbird.parkaqui"	, "ParkAqui"),
        MPLS 		    ("net.sharewire.mplsparking", "MPLS"),
        PENSACOLA 		("group.flowbird.pensacola"	, "Pensacola");



        /**
         * The lowercase name can differ from cfgTag: MONACO gives monapass, while its cfgTag is
         * Monaco.
         */
        override fun toString(): String {
            return when (this) {
                FLOWBIRD 		-> "flowbird"
                YELLOWBRICK 	-> "yellowbrick"
                DBBAHN 			-> "dbbahn"
                SACPARK 		-> "sacpark"
                HKEMETER 		-> "hongkong"
                PARK_DETROIT 	-> "parkdetroit"
                BETALA_P 		-> "betalap"
                PARK_NYC        -> "parknyc"
                MONACO 			-> "monapass"
                PARK_AQUI 		-> "parkaqui"
                MPLS 		    -> "mpls"
                PENSACOLA 		-> "pensacola"
            }
        }

        companion object {

            @JvmStatic
            fun initWithApplicationId(applicationId: String): AppTargetType {
                // Targets are checked in the order they are declared, and the first appId
                // contained in applicationId wins. For example, group.flowbird.mpp.debug still
                // resolves to FLOWBIRD. An id that matches no target throws.
                for(appTargetType in AppTargetType.values()) {
                    if(applicationId.contains(appTargetType.appId))
                        return appTargetType
                }
                throw Exception("Failed to determine app target type for applicationId = '$applicationId'!")
            }
        }
    }

    private fun parseColor(colorString: String): Int {
        return Color.parseColor(colorString)
    }

    private fun buildUiParams(uiParamsEntity: UiParamsEntity, appTarget: AppTargetType): UiParams {

        val colorSchemeParams: MutableMap<String, Int> = mutableMapOf()
        // Any key that has no value for this target's tag is left out of the map, with no default
        // put in its place.
        for(colorSchemeEntry in uiParamsEntity.colorSchemeParams) {
            colorSchemeEntry.value[appTarget.cfgTag]?.also { paramVal ->
                if (paramVal.length > 5 && paramVal.contains("#"))
                        // Only values longer than five characters that contain # reach the parser,
                        // so #FFF is skipped and #FF0000 is stored as its int color.
                        colorSchemeParams[colorSchemeEntry.key] = parseColor(paramVal)
            }
        }

        val booleanSchemeParams: MutableMap<String, Boolean> = mutableMapOf()
        // Booleans follow the same rule: only keys that have a value under this target's tag are
        // copied.
        for(booleanSchemeEntry in uiParamsEntity.booleanSchemeParams) {
            booleanSchemeEntry.value[appTarget.cfgTag]?.also { paramVal ->
                booleanSchemeParams[booleanSchemeEntry.key] = paramVal
            }
        }
        
        return UiParams(
            colorSchemeParams,
            booleanSchemeParams,
            uiParamsEntity.featureFlipping,
            uiParamsEntity.specificValues,
            uiParamsEntity.specificLists
        )
    }

    /**
     * Each call builds a new UiParams from the entity, and nothing is cached here.
     */
    fun initialize(appTarget: AppTargetType) = buildUiParams(this.entity, appTarget)
}
