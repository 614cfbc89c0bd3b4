/*
 * Declares the hooks a location details screen calls: initPosDetails sets the screen up, and the
 * default setContent builds the header through getHeaderView. It then hands the main content, the
 * optional bottom bar and that header to the parent.
 */
package group.flowbird.mpp.initializers.pos

import android.content.Context
import android.view.View
import group.flowbird.mpp.model.offstreet.models.ParkReservationData
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

interface PosDetailsInitializer {

    fun initPosDetails(
        posDetailsInitData: PosDetailsInitData,
        parkReservationData: ParkReservationData?
    )

    fun setContent(
        posDetailsInitData: PosDetailsInitData?,
        mainContent: View,
        bottomBar: View?
    ) {
        // Nothing is shown when the init data or its context is null, and the header is built only
        // once a context is available.
        posDetailsInitData?.context?.let {
            posDetailsInitData.parent.setContent(
                mainContent, bottomBar,
                getHeaderView(it, posDetailsInitData.pos, posDetailsInitData.uiParams)
            )
        }
    }

    fun getHeaderView(
        context: Context,
        pos: Pos?,
        uiParams: UiParams
    ): View
}
