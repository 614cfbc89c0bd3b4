/*
 * Small View helpers: visibility switches that cancel or start view animations, colours wrapped as
 * single-colour state lists, a vertical gradient background, and tab spacing converted from dp to
 * pixels.
 */
package com.garlato.navitia.sdk.engine.design.extension

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.annotation.AnimRes
import androidx.ui.unit.Dp
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

fun View.forceGone() {
    // clearAnimation drops any animation started by showAnim or hideAnim, so the change is not
    // left to an animation still running.
    clearAnimation()
    visibility = View.GONE
}

fun View.forceVisible() {
    clearAnimation()
    visibility = View.VISIBLE
}

fun View.gradientBackground(startColor: Int, endColor: Int) {
    background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor))
}

fun View.showAnim(@AnimRes anim: Int) {
    // Only acts when the view is not yet visible, so repeated calls do not restart the animation.
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
        startAnimation(AnimationUtils.loadAnimation(context, anim))
    }
}

fun View.hideAnim(@AnimRes anim: Int) {
    if (visibility == View.VISIBLE) {
        startAnimation(AnimationUtils.loadAnimation(context, anim))
        visibility = View.GONE
    }
}

/** Id of the container that holds this view's fragment, so a sibling screen can replace it. */
fun parentId(view: View?): Int = (view?.parent as? View)?.id ?: View.NO_ID

fun ImageView.tint(color: Int) {
    imageTintList = ColorStateList.valueOf(color)
}

fun MaterialButton.backgroundTint(color: Int) {
    backgroundTintList = ColorStateList.valueOf(color)
}

fun MaterialButton.rippleColor(color: Int) {
    rippleColor = ColorStateList.valueOf(color)
}

/** Puts [space] between the tabs of this layout. */
fun TabLayout.spaceBetween(space: Dp) {
    // Example: 8 dp at density 2.0 gives 16 px, so each inner tab edge gets 8 px and two
    // neighbouring tabs sit 16 px apart.
    val px = (space.value * resources.displayMetrics.density).toInt()
    val strip = getChildAt(0) as? ViewGroup ?: return
    for (i in 0 until strip.childCount) {
        (strip.getChildAt(i).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Outer edges get no margin, so only the gaps between tabs grow.
            marginStart = if (i == 0) 0 else px / 2
            marginEnd = if (i == strip.childCount - 1) 0 else px / 2
        }
    }
}
