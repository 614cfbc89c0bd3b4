package group.flowbird.mpp.whitebranding.ui.parser.params

import com.google.gson.annotations.SerializedName

/**
 * A brand configuration as the raw ui-config file holds it: colour and boolean scheme entries by
 * key and app target tag (for example "primary100" → {"ParkNYC": "#0A5EB0"}), feature switches,
 * specific values and lists.
 */
class UiParamsEntity(
    @SerializedName("colorScheme")
    val colorSchemeParams: Map<String, Map<String, String>> = emptyMap(),
    @SerializedName("booleanScheme")
    val booleanSchemeParams: Map<String, Map<String, Boolean>> = emptyMap(),
    @SerializedName("featureFlipping")
    val featureFlipping: Map<String, Boolean> = emptyMap(),
    @SerializedName("specificValues")
    val specificValues: Map<String, String> = emptyMap(),
    @SerializedName("specificLists")
    val specificLists: Map<String, List<String>> = emptyMap()
)
