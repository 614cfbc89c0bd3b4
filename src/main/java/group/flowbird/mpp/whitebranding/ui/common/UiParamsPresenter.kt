package group.flowbird.mpp.whitebranding.ui.common

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Hands a screen the brand's UiParams from the root component's DynamicUiParamsManager.
 */
class UiParamsPresenter {

    val uiParams: UiParams by lazy {
        requireNotNull(ApplicationParkeon.rootComponent).dynamicUiParamsManager().retrieveUiParams()
    }
}
