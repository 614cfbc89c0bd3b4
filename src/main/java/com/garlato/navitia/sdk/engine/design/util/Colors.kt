package com.garlato.navitia.sdk.engine.design.util

import com.garlato.navitia.sdk.engine.design.UIColor

/** The given text colour, or the contrast of the background when none is given. */
fun computeTextColor(color: String, textColor: String): Int =
    if (textColor.isBlank()) UIColor.from(color).contrast else UIColor.from(textColor).value
