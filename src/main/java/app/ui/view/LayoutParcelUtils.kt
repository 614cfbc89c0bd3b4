/*
 * Collects stateless helpers for views and parcels: inflating a layout with a non-null check,
 * joining strings, writing two ints to a Parcel, checking several strings for null, and mixing a
 * float's bits with two ints. The mixing follows Int overflow: 1.0f (bits 1065353216) with addend
 * 1 and multiplier 31 gives 33025949727, which wraps to -1333788641.
 */
package app.ui.view

import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlin.jvm.internal.Intrinsics

public object LayoutParcelUtils {
  public fun inflateView(
    parent: ViewGroup,
    viewRoot: Int,
    viewRootName: ViewGroup?,
    viewRootGroup: Boolean,
    viewRootGroupExpression: String,
  ): View {
    // The parent supplies only the context. viewRootName is the root given to inflate and
    // viewRootGroup its attach flag; when the flag is true, inflate returns that root rather than
    // the new layout.
    val view = LayoutInflater.from(parent.getContext()).inflate(viewRoot, viewRootName,
      viewRootGroup)
    // viewRootGroupExpression only labels the exception thrown if inflate returns null.
    Intrinsics.checkNotNullExpressionValue(view, viewRootGroupExpression)
    return view
  }

  public fun concatThree(
    first: String,
    second: String,
    third: String,
  ) = buildString {
    // ("a", "b", "c") gives "abc".
    append(first)
    append(second)
    append(third)
  }

  public fun writeIntPair(
    parcel: Parcel,
    flags: Int,
    flagsExpression: Int?,
  ) {
    parcel.writeInt(flags)
    // A null second value throws NullPointerException after flags has already been written,
    // leaving one int in the parcel.
    parcel.writeInt(flagsExpression!!)
  }

  /** Checks each value for null, naming it by the string that follows it. */
  public fun checkNotNullQuintets(
    first: String?,
    firstName: String,
    second: String?,
    secondName: String,
    third: String?,
    thirdName: String,
    fourth: String?,
    fourthName: String,
    fifth: String?,
    fifthName: String,
  ) {
    // Checks run in order, so the first null value in argument order is the one reported.
    Intrinsics.checkNotNullParameter(first, firstName)
    Intrinsics.checkNotNullParameter(second, secondName)
    Intrinsics.checkNotNullParameter(third, thirdName)
    Intrinsics.checkNotNullParameter(fourth, fourthName)
    Intrinsics.checkNotNullParameter(fifth, fifthName)
  }

  public fun appendBooleans(
    builder: StringBuilder,
    state: Boolean?,
    stateExpression: String,
    stateExpressionExpressionPrefix: Boolean?,
    stateExpressionExpressionPrefixPrefix: String,
  ) {
    // A null Boolean is appended as the text "null": (true, "a", null, "b") gives "trueanullb".
    builder.append(state)
    builder.append(stateExpression)
    builder.append(stateExpressionExpressionPrefix)
    builder.append(stateExpressionExpressionPrefixPrefix)
  }

  /**
   * Joins the three strings in argument order using plain + concatenation.
   */
  public fun concatStringsPlus(
    left: String,
    leftExpression: String,
    leftExpressionString: String,
  ) = left + leftExpression + leftExpressionString

  /** Adds the float's bit pattern to [addend] and multiplies the sum by [multiplier]. */
  public fun hashFloatInt(
    value: Float,
    addend: Int,
    multiplier: Int,
  ) = (value.toBits() + addend) * multiplier
}
