/*
 * Maps the planner's section type strings to constants; fromName compares exactly, case included,
 * and gives UNKNOWN for null or any unmatched string.
 */
package com.garlato.navitia.sdk.engine.toolbox.model

enum class SectionType(val typeName: String) {
    PUBLIC_TRANSPORT("public_transport"),
    STREET_NETWORK("street_network"),
    TRANSFER("transfer"),
    WAITING("waiting"),
    BSS_RENT("bss_rent"),
    BSS_PUT_BACK("bss_put_back"),
    PARK("park"),
    UNKNOWN("");

    companion object {
        fun fromName(name: String?): SectionType = values().firstOrNull { it.typeName == name } ?: UNKNOWN
    }
}
