package group.flowbird.mpp.whitebranding.ui.dynamic.manager

import android.content.Context
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer.AppTargetType
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser

/**
 * Gives the screens the brand's UiParams of the program's app target; a subclass says where the
 * configuration comes from.
 */
abstract class DynamicUiParamsManager(
    protected val context: Context,
    protected val uiParamsParser: UiParamsParser,
    private val appTarget: AppTargetType
) {

    fun retrieveUiParams(): UiParams = retrieveUiParamsFromTheSource(appTarget)

    protected abstract fun retrieveUiParamsFromTheSource(appTarget: AppTargetType): UiParams
}
