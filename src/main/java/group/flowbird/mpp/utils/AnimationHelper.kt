package group.flowbird.mpp.utils

import android.view.View

/** Short view animations of the screens. */
object AnimationHelper {

    private const val DURATION_MS = 200L

    fun fade(view: View, toAlpha: Float) {
        view.animate().alpha(toAlpha).setDuration(DURATION_MS).start()
    }

    /** Moves the view along x (isX) or y from one offset to another, then runs onEnd. */
    fun translation(view: View, isX: Boolean, from: Float, to: Float, onEnd: () -> Unit) {
        if (isX) view.translationX = from else view.translationY = from
        val animator = view.animate().setDuration(DURATION_MS).withEndAction(onEnd)
        if (isX) animator.translationX(to) else animator.translationY(to)
        animator.start()
    }
}
