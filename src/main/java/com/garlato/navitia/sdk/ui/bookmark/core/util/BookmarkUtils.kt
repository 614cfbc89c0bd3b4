package com.garlato.navitia.sdk.ui.bookmark.core.util

import com.garlato.navitia.sdk.engine.toolbox.io.Failure
import com.garlato.navitia.sdk.engine.toolbox.model.SectionMode
import com.garlato.navitia.sdk.engine.toolbox.model.SectionType
import com.garlato.navitia.sdk.ui.bookmark.domain.SectionDomain

enum class PoiType { BSS, CAR_PARK, OTHER }

class FetchDeparturesFailure(message: String?) : Failure.FeatureFailure(message)

/**
 * The mode of a section (a SectionMode name): public transport for a line's section, whose
 * commercial mode the section model keeps apart; bike share for a rental or return; else its own.
 */
fun computeMode(section: SectionDomain): String = when (section.type) {
    SectionType.PUBLIC_TRANSPORT.typeName -> SectionMode.PUBLIC_TRANSPORT.modeName
    SectionType.BSS_RENT.typeName, SectionType.BSS_PUT_BACK.typeName -> SectionMode.BSS.modeName
    else -> section.mode
}
