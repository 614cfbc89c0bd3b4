package group.flowbird.mpp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * The map's bottom sheet: a header, the main content and a bottom bar, shown expanded, collapsed
 * (header and bottom bar) or hidden. Every state change is reported to the state listener.
 */
class CustomBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    enum class BottomSheetState { Expanded, Collapsed, Hidden }

    fun interface StateListener {
        fun onNewState(newState: BottomSheetState)
    }

    var stateListener: StateListener? = null

    /** The state the sheet is in. */
    var currentState: BottomSheetState = BottomSheetState.Hidden
        private set

    private val headerContainer = FrameLayout(context)
    private val mainContainer = FrameLayout(context)
    private val bottomContainer = FrameLayout(context)
    private var closeSticker: ImageView? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(0xFFFFFFFF.toInt())
        addView(headerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(mainContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(bottomContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        headerContainer.setOnClickListener {
            setState(if (currentState == BottomSheetState.Expanded) BottomSheetState.Collapsed else BottomSheetState.Expanded)
        }
    }

    @JvmName("changeStateListener")
    fun setStateListener(listener: StateListener?) {
        stateListener = listener
    }

    /** Shows the close button over the sheet (until the next content), which hides the sheet. */
    fun setEnableBtnCloseSticker() {
        val sticker = closeSticker ?: ImageView(context).apply {
            id = group.flowbird.mpp.R.id.btn_close_sticker
            setImageResource(group.flowbird.mpp.R.drawable.ic_close)
            setOnClickListener { setState(BottomSheetState.Hidden) }
            addView(this, 0, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
            closeSticker = this
        }
        sticker.visibility = VISIBLE
    }

    /** Puts the views in the sheet and shows it collapsed. */
    fun setContent(main: View?, bottom: View?, header: View?) {
        closeSticker?.visibility = GONE
        for ((container, view) in listOf(headerContainer to header, mainContainer to main, bottomContainer to bottom)) {
            container.removeAllViews()
            if (view != null) {
                (view.parent as? android.view.ViewGroup)?.removeView(view)
                container.addView(view)
            }
        }
        setState(BottomSheetState.Collapsed)
    }

    fun setState(newState: BottomSheetState) {
        currentState = newState
        visibility = if (newState == BottomSheetState.Hidden) GONE else VISIBLE
        mainContainer.visibility = if (newState == BottomSheetState.Expanded) VISIBLE else GONE
        bottomContainer.visibility = if (newState == BottomSheetState.Hidden) GONE else VISIBLE
        stateListener?.onNewState(newState)
    }
}
