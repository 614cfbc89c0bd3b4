/*
 * Converts between px, dp and sp for a Density receiver. Density scales dp to px and fontScale
 * scales sp to dp, so converting sp to px multiplies by both factors. Unspecified sizes pass
 * through unchanged rather than being converted. The later to...From... functions only delegate to
 * the earlier ones under a second name.
 */
package app.units

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/**
 * Rounds to the nearest Int, with ties going up: 2.5 px gives 3.
 */
@Stable
public fun Density.roundedPxFromLong(textUnit: TextUnit): Int = textUnit.toPx().roundToInt()

@Stable
public fun Density.floatToPxInt(value: Float): Int {
  // At density 2.625, 10 dp is 26.25 px and returns 26. An infinite result of either sign becomes
  // Int.MAX_VALUE, and NaN still makes roundToInt throw.
  val px = value.dp.toPx()
  return if (px.isInfinite()) Int.MAX_VALUE else px.roundToInt()
}

@Stable
public fun Density.spToDp(sp: TextUnit): Dp {
  // Any unit other than sp throws IllegalStateException. Density is not used here: 10 sp at
  // fontScale 1.5 gives 15 dp.
  check(sp.type == TextUnitType.Sp) { "Only Sp can convert to Px" }
  return (sp.value * fontScale).dp
}

/**
 * Divides by density alone: 42 px at density 2.625 gives 16 dp.
 */
@Stable
public fun Density.pxToDp(px: Float): Dp = (px / density).dp

/**
 * The Int is promoted to Float before dividing, so 3 px at density 2 gives 1.5 dp, not 1.
 */
@Stable
public fun Density.intPxToDp(px: Int): Dp = (px / density).dp

/**
 * Unspecified maps to DpSize.Unspecified instead of being divided; any other size converts its
 * width and height separately.
 */
@Stable
public fun Density.sizePxToDpSize(size: Size): DpSize =
  if (size != Size.Unspecified) {
    DpSize(size.width.toDp(), size.height.toDp())
  } else {
    DpSize.Unspecified
  }

@Stable
public fun Density.spToPx(sp: TextUnit): Float {
  // 10 sp at fontScale 1.5 and density 2 gives 30 px; non-sp units throw as in spToDp.
  check(sp.type == TextUnitType.Sp) { "Only Sp can convert to Px" }
  return sp.value * fontScale * density
}

/**
 * Each edge converts independently, so the rectangle keeps its proportions in px.
 */
@Stable
public fun Density.dpRectToRect(rect: DpRect): Rect = Rect(
  rect.left.toPx(),
  rect.top.toPx(),
  rect.right.toPx(),
  rect.bottom.toPx()
)

/**
 * Works like sizePxToDpSize in the reverse direction, with DpSize.Unspecified mapping to
 * Size.Unspecified.
 */
@Stable
public fun Density.dpSizeToSize(size: DpSize): Size =
  if (size != DpSize.Unspecified) {
    Size(size.width.toPx(), size.height.toPx())
  } else {
    Size.Unspecified
  }

@Stable
public fun Density.dpToPx(dp: Float): Float = dp * density

/**
 * Undoes spToDp: 15 dp at fontScale 1.5 gives 10 sp.
 */
@Stable
public fun Density.dpToSp(dp: Float): TextUnit = (dp / fontScale).sp

/**
 * Divides by both factors, undoing spToPx: 30 px at fontScale 1.5 and density 2 gives 10 sp.
 */
@Stable
public fun Density.pxToSp(px: Float): TextUnit = (px / (fontScale * density)).sp

@Stable
public fun Density.intPxToSp(px: Int): TextUnit = (px / (fontScale * density)).sp

public fun Density.toPxIntFromLong(textUnit: TextUnit): Int = roundedPxFromLong(textUnit)

public fun Density.toPxIntFromFloat(value: Float): Int = floatToPxInt(value)

public fun Density.toDpFromSp(sp: TextUnit): Dp = spToDp(sp)

public fun Density.toDpFromPx(px: Float): Dp = pxToDp(px)

public fun Density.toDpFromIntPx(px: Int): Dp = intPxToDp(px)

public fun Density.toDpSizeFromPx(size: Size): DpSize = sizePxToDpSize(size)

public fun Density.toPxFromSp(sp: TextUnit): Float = spToPx(sp)

public fun Density.toPxFromDp(dp: Float): Float = dpToPx(dp)

public fun Density.toRectFromDpRect(rect: DpRect): Rect = dpRectToRect(rect)

public fun Density.toSizeFromDpSize(size: DpSize): Size = dpSizeToSize(size)

public fun Density.toSpFromDp(dp: Float): TextUnit = dpToSp(dp)

public fun Density.toSpFromPx(px: Float): TextUnit = pxToSp(px)

/**
 * Delegates to intPxToSp, where the Int becomes a Float before the division.
 */
public fun Density.toSpFromIntPx(px: Int): TextUnit = intPxToSp(px)
