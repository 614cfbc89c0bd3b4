package group.flowbird.mpp.views.infoMessages

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * The explanation shown over the map (in its map_info_container, clear of the map's own fields and
 * buttons): once by itself on the first map (remembered in the preferences), and on and off with
 * the map's info button.
 */
class MapInfoMessage(activity: Activity?, private val root: View, private val uiParams: UiParams) {

    private val preferences = root.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private val message: TextView = root.findViewWithTag(TAG) ?: TextView(activity ?: root.context).apply {
        tag = TAG
        text = root.context.getString(R.string.map_info_message)
        setBackgroundColor(uiParams.white100)
        setTextColor(uiParams.black100)
        setPadding(24, 24, 24, 24)
        visibility = View.GONE
        setOnClickListener { visibility = View.GONE }
        (root.findViewById<ViewGroup>(R.id.map_info_container) ?: root as? ViewGroup)?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun showMessageIfItNeedShowAutomatically() {
        if (!preferences.getBoolean(KEY_SHOWN, false)) {
            preferences.edit().putBoolean(KEY_SHOWN, true).apply()
            message.visibility = View.VISIBLE
        }
    }

    fun showHideExplanationMessage() {
        message.visibility = if (message.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    val isShown: Boolean
        get() = message.visibility == View.VISIBLE

    companion object {
        private const val TAG = "map_info_message"
        private const val PREFERENCES = "map_info_message"
        private const val KEY_SHOWN = "shown_automatically"
    }
}
