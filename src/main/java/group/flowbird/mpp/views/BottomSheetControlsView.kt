/*
 * A FrameLayout that shows park and reserve controls for the currently selected point of sale. It
 * switches between a closed state, a park mode and a reservation mode, using short scale-and-fade
 * animations. Each constructor injects dependencies, loads the UI colours and inflates the layout.
 * setData must run before setState is called with either mode, because setData creates the view
 * model and wires the observers for the POS, start time and end time. POS changes flow through
 * updateForPos into setState, and the measured height is republished through heightData for hosts
 * that subscribe.
 */
package group.flowbird.mpp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout

import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.BottomSheetControlsViewBinding
import group.flowbird.mpp.model.map.data.ArriveFilters
import group.flowbird.mpp.model.offstreet.models.ParkReservationData
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.utils.getCustomDateTypeFive
import group.flowbird.mpp.viewModel.parkbee.BottomSheetControlsViewModel
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnDrawable

import java.time.OffsetDateTime

import javax.inject.Inject

class BottomSheetControlsView : FrameLayout {

    /**
     * Filled by rootComponent.inject in every constructor before it is read; if rootComponent is
     * null the injection is skipped and reading this lateinit field throws.
     */
    @Inject
    lateinit var uiParamsManager: DynamicUiParamsManager

    private val uiParams: UiParams
    private lateinit var binding: BottomSheetControlsViewBinding
    private lateinit var viewModel: BottomSheetControlsViewModel
    /**
     * Starts CLOSED and is overwritten by setState before any branch acts, so updateForPos always
     * reacts to the mode chosen last.
     */
    private var state = BottomSheetControlsState.CLOSED

    /**
     * Holds 0f until the first measure pass, so a subscriber that attaches early first receives
     * 0f.
     */
    private val heightData = MutableLiveData(0f)

    constructor(context: Context) : super(context) {
        ApplicationParkeon.rootComponent?.inject(this)
        // uiParams must be set before setupViews runs, because setupViews takes every colour from
        // it.
        uiParams = uiParamsManager.retrieveUiParams()
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ApplicationParkeon.rootComponent?.inject(this)
        uiParams = uiParamsManager.retrieveUiParams()
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        ApplicationParkeon.rootComponent?.inject(this)
        uiParams = uiParamsManager.retrieveUiParams()
        setupViews()
    }

    fun setData(
        parkAction: (Pos) -> Unit,
        parkReservationData: ParkReservationData,
    ) {
        // The cast accepts a null context but throws if a non-null context is not a
        // LifecycleOwner, so this view must live in a lifecycle-aware host.
        val owner = context as LifecycleOwner?

        if (owner != null) {
            parkReservationData.startTimeData.observe(owner) { onStartTimeChanged(it) }
            parkReservationData.endTimeData.observe(owner) { onEndTimeChanged(it) }
        }

        // A new view model is built on each call, so the POS observer below is attached to this
        // instance's posData.
        viewModel = BottomSheetControlsViewModel(parkReservationData, uiParams)

        val posOwner = context as LifecycleOwner?

        if (posOwner != null) {
            // Clears any observers this owner already has on posData, so exactly one
            // onPosDataChanged callback stays registered for it.
            viewModel.posData.removeObservers(posOwner)
            viewModel.posData.observe(posOwner) {
                onPosDataChanged(it)
            }
        }

        binding.btnPark.setOnClickListener {
            onParkClicked(parkAction, it)
        }

        binding.btnReserv.setOnClickListener {
            onReservationClicked(parkReservationData, it)
        }

        // Always opens in park mode, but setState falls back to CLOSED, and so removes the view,
        // when no POS is selected yet.
        setState(BottomSheetControlsState.PARK_MODE)
    }

    /**
     * Stores the state first, then applies it; PARK_MODE with no POS recurses once into CLOSED,
     * and every state other than the two modes hides the view.
     */
    fun setState(state: BottomSheetControlsState) {
        this.state = state
        when (state) {
            BottomSheetControlsState.PARK_MODE -> {
                if (viewModel.posData.value != null) {
                    showPosActions()
                } else {
                    setState(BottomSheetControlsState.CLOSED)
                }
            }

            BottomSheetControlsState.RESERVATION_MODE -> showReservationActions()
            else -> hide()
        }
    }

    /**
     * LiveData replays the latest height to a newly active owner, so onChange fires right away
     * with the last measured value.
     */
    fun subscribeToHeightTracking(lifecycleOwner: LifecycleOwner, onChange: (Float) -> Unit) {
        heightData.observe(lifecycleOwner) { dispatchHeight(onChange, it) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs on every measure pass on the main thread, which LiveData.setValue requires, so the
        // host tracks each size change.
        heightData.value = measuredHeight.toFloat()
    }

    /**
     * Animates only when the requested visibility differs from the current one, treating anything
     * but VISIBLE as hidden. Showing scales Y and alpha from 0 to 1 over 230 ms; hiding does the
     * reverse. The scale pivots on the right edge and the vertical centre.
     */
    private fun animateChildVisibility(child: View, isVisible: Boolean) {
        val isCurrentlyVisible = child.visibility == View.VISIBLE
        if (isCurrentlyVisible != isVisible) {
            val fromScaleY = if (isVisible) 0f else 1f
            val toScaleY = if (isVisible) 1f else 0f
            val fromAlpha = fromScaleY
            val toAlpha = toScaleY

            val scaleAnimation = ScaleAnimation(
                1f, 1f,
                fromScaleY, toScaleY,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
            )

            val alphaAnimation = AlphaAnimation(
                fromAlpha,
                toAlpha,
            )

            val animationSet = AnimationSet(true).apply {
                addAnimation(alphaAnimation)
                addAnimation(scaleAnimation)
                // The end transform is not kept; the final look comes from the visibility set in
                // onAnimationEnd.
                fillAfter = false
                duration = 230L
                interpolator = AccelerateInterpolator()
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        child.visibility = if (isVisible) View.VISIBLE else View.GONE
                        child.animation = null
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }

            // A view being shown must be visible before the animation starts so the growth is
            // drawn; a view being hidden stays visible until onAnimationEnd sets it GONE.
            if (isVisible) child.visibility = View.VISIBLE
            child.startAnimation(animationSet)
        }
    }

    /**
     * Collapses fromView for 115 ms, then expands toView for 115 ms, so a full swap takes 230 ms.
     * With a null toView it only hides fromView. The call does nothing if fromView is not visible,
     * so repeating an exchange that already happened has no effect.
     */
    private fun animateViewExchange(fromView: View, toView: View?, ) {
        if (fromView.visibility != View.VISIBLE) return

        val enterAnim = if (toView != null) {
            AnimationSet(true).apply {
                addAnimation(AlphaAnimation(0f, 1f))
                addAnimation(
                    ScaleAnimation(
                        1f, 1f,
                        0f, 1f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                    )
                )
                // Keeps toView at full scale and alpha after the enter animation ends.
                fillAfter = true
                duration = 115L
                interpolator = DecelerateInterpolator()
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        // Restores the alpha property that was set to 0 when the exit began.
                        toView.alpha = 1f
                        fromView.animation = null
                    }
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
        } else null

        val exitAnim = AnimationSet(true).apply {
            addAnimation(AlphaAnimation(1f, 0f))
            addAnimation(
                ScaleAnimation(
                    1f, 1f,
                    1f, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                )
            )
            fillAfter = false
            duration = 115L
            interpolator = AccelerateInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    // toView takes its place in the layout at the start of the exit but stays
                    // transparent until its own enter animation.
                    toView?.alpha = 0f
                    toView?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {
                    fromView.visibility = View.GONE
                    // The enter animation starts only after the exit ends, so the two views never
                    // animate at the same time.
                    enterAnim?.let { toView?.startAnimation(it) }
                    fromView.animation = null
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }

        fromView.startAnimation(exitAnim)
    }

    /**
     * In reservation mode, a POS toggles the reserve button's visibility. In park mode, losing the
     * POS closes the controls. In any other state, a new POS reopens park mode.
     */
    private fun updateForPos(pos: Pos?) {
        when (state) {
            BottomSheetControlsState.RESERVATION_MODE -> {
                animateChildVisibility(
                    binding.btnReserv,
                    pos != null,
                )
            }

            BottomSheetControlsState.PARK_MODE -> {
                if (pos == null) {
                    setState(BottomSheetControlsState.CLOSED)
                }
            }

            else -> {
                if (pos != null) {
                    setState(BottomSheetControlsState.PARK_MODE)
                }
            }
        }
    }

    /**
     * The reservation time row is hidden at once, with no animation. For an unavailable POS, the
     * reserve button gives way to the suspended label and the exit-mode button is hidden.
     * Otherwise the reserve button becomes the park button and the exit-mode button becomes the
     * reservation-mode button.
     */
    private fun showPosActions() {
        binding.groupReservationTime.visibility = View.GONE

        viewModel.posData.value?.let { pos ->
            when {
                ArriveFilters.isUnavailable(pos) -> {
                    animateViewExchange(
                        binding.btnReserv,
                        binding.tvParkSuspended
                    )
                    animateViewExchange(binding.btnExitMode, null)
                }

                else -> {
                    animateViewExchange(
                        binding.btnReserv,
                        binding.btnPark
                    )
                    animateViewExchange(binding.btnExitMode, binding.btnReservMode)
                }
            }
        }
    }


    /**
     * This mirrors showPosActions. The time row appears and the park button turns back into the
     * reserve button, but only when a POS exists; without one it is simply hidden.
     */
    private fun showReservationActions() {
        binding.tvParkSuspended.visibility = View.GONE
        showView(binding.groupReservationTime)

        val toParkVisibility = if (viewModel.posData.value != null) binding.btnReserv else null

        animateViewExchange(binding.btnPark, toParkVisibility)
        animateViewExchange(binding.btnReservMode, binding.btnExitMode)
    }


    /**
     * Clears all children and detaches the view from its parent; the cast requires the view to be
     * attached to a ViewGroup at this point.
     */
    private fun hide() {
        binding.root.visibility = View.GONE
        binding.root.removeAllViews()
        (parent as ViewGroup).removeView(this)
    }

    private fun setupViews() {
        // The layout is inflated straight into this FrameLayout, so binding.root's children are
        // this view's content.
        binding = BottomSheetControlsViewBinding.inflate(LayoutInflater.from(context), this, true)

        // An alpha of 25 out of 255 gives the accent colour about 10% opacity for the time-button
        // backgrounds.
        val timeButtonBackgroundColor =
            ColorUtils.setAlphaComponent(uiParams.accent100, 25)

        binding.cvSurface.background.applyTintColorOnDrawable(uiParams.white100)

        binding.tvStartTimeTitle.applyTextColor(uiParams.black50)
        binding.tvStartTimeValue.applyTextColor(uiParams.accent100)
        binding.tvStartTimeValue.background.applyTintColorOnDrawable(timeButtonBackgroundColor)
        binding.tvStartTimeValue.setOnClickListener { onStartTimeClicked(it) }

        binding.tvEndTimeTitle.applyTextColor(uiParams.black50)
        binding.tvEndTimeValue.applyTextColor(uiParams.accent100)
        binding.tvEndTimeValue.background.applyTintColorOnDrawable(timeButtonBackgroundColor)
        binding.tvEndTimeValue.setOnClickListener { onEndTimeClicked(it) }

        binding.btnReserv.applyTextColorOnButton(uiParams.primaryButton100)
        binding.btnReserv.applyColorOnButton(uiParams.primary100)

        binding.btnExitMode.applyTextColorOnButton(uiParams.accent100)
        binding.btnExitMode.setOnClickListener {
            onParkModeClicked(it)
        }


        binding.cvSurface.background.applyTintColorOnDrawable(uiParams.white100)
        binding.btnPark.applyTextColorOnButton(uiParams.primaryButton100)
        binding.btnPark.applyColorOnButton(uiParams.primary100)

        binding.btnReservMode.applyTextColorOnButton(uiParams.secondary100)
        binding.btnReservMode.applyColorOnButton(uiParams.secondary100)
        binding.btnReservMode.setOnClickListener {
            onReservationModeClicked(it)
        }

        binding.tvParkSuspended.applyTextColor(uiParams.warning100)
        binding.tvParkSuspended.background.applyTintColorOnDrawable(uiParams.warning100)
    }

    private fun onPosDataChanged(pos: Pos?) {
        updateForPos(pos)
    }

    private fun onParkClicked(
        parkAction: (Pos) -> Unit,
        view: View,
    ) {
        // Taps are ignored while no POS is selected; otherwise the caller's park action receives
        // the current POS.
        viewModel.posData.value?.let {
            parkAction(it)
        }
    }

    private fun onReservationClicked(
        parkReservationData: ParkReservationData,
        view: View,
    ) {
        viewModel.posData.value?.let {
            parkReservationData.reservationAction(it)
        }
    }

    private fun dispatchHeight(
        onChange: (Float) -> Unit,
        f: Float,
    ) {
        onChange(f)
    }

    /**
     * A picker opens only when the view's context is an AbstractActivity, which supplies the
     * fragment manager; in any other context the tap is ignored.
     */
    private fun onStartTimeClicked(view: View) {
        (view.context as? AbstractActivity)?.let {
            viewModel.pickStartTime(it.supportFragmentManager)
        }
    }

    private fun onEndTimeClicked(view: View) {
        (view.context as? AbstractActivity)?.let {
            viewModel.pickEndTime(it.supportFragmentManager)
        }
    }

    private fun onStartTimeChanged(time: OffsetDateTime?) {
        setStartTimeText(time)
    }

    private fun setStartTimeText(startTime: OffsetDateTime?) {
        // Both a null time and a null formatted result produce empty text, so the label is cleared
        // rather than showing stale text.
        val text = if (startTime == null) "" else startTime.getCustomDateTypeFive(context = context) ?: ""
        binding.tvStartTimeValue.text = text
    }

    private fun onEndTimeChanged(time: OffsetDateTime?) {
        setEndTimeText(time)
    }

    private fun setEndTimeText(endTime: OffsetDateTime?) {
        val text = if (endTime == null) "" else endTime.getCustomDateTypeFive(context = context) ?: ""
        binding.tvEndTimeValue.text = text
    }

    private fun onParkModeClicked(view: View) {
        setState(BottomSheetControlsState.PARK_MODE)
    }

    private fun onReservationModeClicked(view: View) {
        setState(BottomSheetControlsState.RESERVATION_MODE)
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * Reports the mode stored by the most recent setState call.
     */
    fun isReservationMode(): Boolean = state == BottomSheetControlsState.RESERVATION_MODE
}
