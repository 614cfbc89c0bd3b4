package group.flowbird.mpp.whitebranding.ui.parser

import android.content.Context
import androidx.annotation.RawRes
import com.google.gson.Gson
import group.flowbird.mpp.whitebranding.ui.parser.params.UiParamsEntity
import javax.inject.Inject

/**
 * Reads a brand configuration (JSON) from a raw resource.
 */
class UiParamsParser @Inject constructor() {

    fun parse(@RawRes resId: Int, context: Context): UiParamsEntity =
        context.resources.openRawResource(resId).bufferedReader().use {
            Gson().fromJson(it, UiParamsEntity::class.java)
        }
}
