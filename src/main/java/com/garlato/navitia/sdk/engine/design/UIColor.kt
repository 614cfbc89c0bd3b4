package com.garlato.navitia.sdk.engine.design

import android.graphics.Color

/**
 * A colour read from the planner's "RRGGBB" / "#RRGGBB" strings; grey when blank or invalid.
 */
class UIColor private constructor(val value: Int) {

    /** Black or white, whichever reads better on this colour. */
    val contrast: Int
        get() = if (luminance() > 0.5) Color.BLACK else Color.WHITE

    /** The opposite of [contrast]. */
    val invertedContrast: Int
        get() = if (contrast == Color.BLACK) Color.WHITE else Color.BLACK

    /** This colour, 20 % darker. */
    val darken: Int
        get() = Color.rgb((Color.red(value) * 0.8).toInt(), (Color.green(value) * 0.8).toInt(), (Color.blue(value) * 0.8).toInt())

    private fun luminance() = (0.299 * Color.red(value) + 0.587 * Color.green(value) + 0.114 * Color.blue(value)) / 255

    companion object {
        fun from(color: String?): UIColor = UIColor(
            try {
                Color.parseColor(if (color.orEmpty().startsWith("#")) color else "#$color")
            } catch (e: IllegalArgumentException) {
                Color.GRAY
            }
        )
    }
}
