/*
 * Supplies UiParams from a configuration bundled in the app's raw resources. The app target is
 * fixed to the one found for the ParkNYC application id. When parameters are requested, the
 * override parses the raw file and builds UiParams for the target it is given.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.manager

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer.AppTargetType
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser
import javax.inject.Inject

/**
 * The base class receives the application context, and the target resolves to PARK_NYC through the
 * substring match in initWithApplicationId.
 */
@StabilityInferred(parameters = 0)
class LocalDynamicUiParamsManager @Inject constructor(
    context: Context,
    uiParamsParser: UiParamsParser
)
    : DynamicUiParamsManager(
        context				= context.applicationContext,
        uiParamsParser		= uiParamsParser,
        appTarget           = AppTargetType.initWithApplicationId("net.sharewire.Nycdot")
) {

    override fun retrieveUiParamsFromTheSource(appTarget: AppTargetType): UiParams {
        // The file is always the ParkNYC config, and the target's cfgTag picks which values inside
        // it are used.
        val parkNycUiParamsEntity = uiParamsParser.parse(R.raw.parknyc_uiconfig, context)
        return UiParamsInitializer(parkNycUiParamsEntity).initialize(appTarget)
    }
}
