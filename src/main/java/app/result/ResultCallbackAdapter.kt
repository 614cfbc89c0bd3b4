/*
 * Adapts a statement insert and an activity result to callback interfaces, and adds static helpers
 * for formatting, string building, Dp hashing and unwrapping results.
 */
package app.result

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.compose.ui.unit.Dp
import androidx.sqlite.db.SupportSQLiteStatement
import group.flowbird.mpp.activities.ResultActivity
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

/**
 * Each callback delegates: apply runs an insert and returns its Long, and onActivityResult hands
 * the result to ResultActivity.
 */
class ResultCallbackAdapter() : Function<SupportSQLiteStatement, Long>, ActivityResultCallback<ActivityResult> {
    override fun apply(input: SupportSQLiteStatement) =
        input.executeInsert()

    override fun onActivityResult(result: ActivityResult) = ResultActivity.handleActivityResult(result)

    companion object {
        @JvmStatic
        fun formatArgs(args: Array<Any?>, count: Int, format: String, expression: String?): String {
            // copyOf(count) keeps the first count args and pads with null if count is larger than
            // the array; for example, count 1 of ["a","b"] passes only "a".
            val formatted = String.format(format, *args.copyOf(count))
            Intrinsics.checkNotNullExpressionValue(formatted, expression)
            return formatted
        }

        @JvmStatic
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        fun newObjectRef(result: Any?): Ref.ObjectRef<Any?> {
            // Rethrows the exception carried by a failed result
            if (result is Result.Failure) throw result.exception
            // On success this returns a fresh, empty ObjectRef, and result itself is not stored in
            // it.
            return Ref.ObjectRef()
        }

        @JvmStatic
        fun appendFlag(builder: StringBuilder, prefix: String?, name: String?, flag: Boolean, suffix: String?) {
            // The Boolean is appended as true or false, so "(", "on", true, ")" gives "(ontrue)".
            builder.append(prefix)
            builder.append(name)
            builder.append(flag)
            builder.append(suffix)
        }

        // Adds to the Dp hash before multiplying, and the Int arithmetic wraps on overflow.
        @JvmStatic
        fun hashWithDp(value: Float, add: Int, multiplier: Int): Int =
            (Dp(value).hashCode() + add) * multiplier
    }
}
