/*
 * Implements three callback interfaces in one class; each callback casts its untyped argument to
 * the type it expects and forwards it to a single static handler. The class holds no fields, so
 * calls can come in any order. Its companion adds helpers for string joining, null-checked
 * iteration and list appending.
 */
package app.callbacks

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.sqlite.db.SupportSQLiteStatement

import com.facebook.appevents.internal.ActivityLifecycleTracker
import com.facebook.internal.FeatureManager

import group.flowbird.mpp.activities.ResultActivity

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Intrinsics

public class MultiCallbackAdapter : Function<Any?, Any?>, FeatureManager.Callback, ActivityResultCallback<Any?> {
  /**
   * Any input that is not a SupportSQLiteStatement throws ClassCastException before execute runs,
   * and the returned value is always null.
   */
  override fun apply(input: Any?): Any? {
    (input as SupportSQLiteStatement).execute()
    return null
  }

  /**
   * A non-ActivityResult argument fails the cast before the handler is reached.
   */
  override fun onActivityResult(result: Any?) {
    ResultActivity.handleActivityResult(result as ActivityResult)
  }

  override fun onCompleted(enabled: Boolean) {
    ActivityLifecycleTracker.d(enabled)
  }

  public companion object {
    /**
     * The prefix goes first, with nothing between: ("ab", "cd") gives "abcd".
     */
    public fun concatStrings(prefix: String, content: String) = buildString {
      append(prefix)
      append(content)
    }

    /** Checks both arguments for null, naming each by the string after it, and iterates the first. */
    public fun checkedIterator(
      elementIterable: Iterable<*>?,
      elementIterableExpression: String,
      transform: Function1<*, *>?,
      transformExpression: String,
    ): Iterator<*> {
      Intrinsics.checkNotNullParameter(elementIterable, elementIterableExpression)
      Intrinsics.checkNotNullParameter(transform, transformExpression)
      // The !! cannot fail here, because the check above has already thrown for a null iterable.
      return elementIterable!!.iterator()
    }

    public fun appendLists(
      builder: StringBuilder,
      first: List<*>,
      firstName: String,
      second: List<*>,
      secondName: String,
    ) {
      // Appends in argument order with no separators, each list written through its toString: [1,
      // 2], "a", [3], "b" gives "[1, 2]a[3]b".
      builder.append(first)
      builder.append(firstName)
      builder.append(second)
      builder.append(secondName)
    }
  }
}
