/*
 * Groups stateless helpers that join strings, append values to a StringBuilder without separators,
 * check several strings for null, and read a list element after passing it to zzh.zzh.
 */
package app.callbacks

import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh

import kotlin.jvm.internal.Intrinsics

public object TextHelpers {
  public fun getListItemChecked(
    command: zzbl,
    index: Int,
    collection: List<*>,
    checkedExpression: Int,
  ): Any? {
    // zzh.zzh receives the command's name, index and list before the read; the element returned is
    // the one at checkedExpression, and an out-of-range value throws IndexOutOfBoundsException.
    zzh.zzh(command.name, index, collection)
    return collection[checkedExpression]
  }

  public fun concatPair(prefix: String, content: String) = buildString {
    append(prefix)
    append(content)
  }

  /** Checks each value for null, naming it by the string that follows it. */
  public fun checkNotNullPairs(
    first: String?,
    firstName: String,
    second: String?,
    secondName: String,
    third: String?,
    thirdName: String,
    fourth: String?,
    fourthName: String,
  ) {
    // The checks run in order, so when several values are null the exception names the first of
    // them.
    Intrinsics.checkNotNullParameter(first, firstName)
    Intrinsics.checkNotNullParameter(second, secondName)
    Intrinsics.checkNotNullParameter(third, thirdName)
    Intrinsics.checkNotNullParameter(fourth, fourthName)
  }

  public fun appendMixedInts(
    builder: StringBuilder,
    first: Int,
    firstName: String,
    second: Int,
    secondName: String,
  ) {
    // Ints are written as decimal text: (7, "x", -2, "y") appends "7x-2y".
    builder.append(first)
    builder.append(firstName)
    builder.append(second)
    builder.append(secondName)
  }

  public fun appendStrings(
    builder: StringBuilder,
    value: String,
    prefixString: String,
    valueExpression: String,
    prefixExpressionPrefix: String,
  ) {
    // Appends in parameter order (value, prefixString, valueExpression, prefixExpressionPrefix)
    // with nothing between them.
    builder.append(value)
    builder.append(prefixString)
    builder.append(valueExpression)
    builder.append(prefixExpressionPrefix)
  }
}
