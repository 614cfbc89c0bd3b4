/*
 * Static helpers for a database callback: an integrity check, four SQL statements run in a fixed
 * order, float formatting, and null checks on the applier, slot writer and remember manager used
 * by Compose. The class also forwards feature-manager results.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.async.callbacks

import androidx.arch.core.util.Function
import androidx.compose.runtime.Applier
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.SlotWriter
import androidx.sqlite.db.SupportSQLiteDatabase
import com.facebook.appevents.`AppEventsManager$start$1`
import com.facebook.internal.FeatureManager
import kotlin.jvm.internal.Intrinsics

class DbCallbackHelper : FeatureManager.Callback, Function<SupportSQLiteDatabase, Boolean> {
    /**
     * Forwards the flag to `AppEventsManager$start$1`.d.
     */
    override fun onCompleted(enabled: Boolean) = `AppEventsManager$start$1`.d(enabled)

    /**
     * Used as a Function, this maps a database to the result of its integrity check.
     */
    override fun apply(input: SupportSQLiteDatabase) =
        input.isDatabaseIntegrityOk

    companion object {
        @JvmStatic
        fun appendValue(builder: StringBuilder, value: Float, suffix: Char): String {
            // Appends to the caller's builder, so the builder keeps both additions; for example
            // 1.5f with 'x' adds "1.5x".
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun checkComposeArguments(
            applier: Applier<*>?,
            applierName: String?,
            writer: SlotWriter?,
            writerName: String?,
            rememberManager: RememberManager?,
            rememberManagerName: String?
        ) {
            // The checks run in argument order, so the first null argument throws, with its paired
            // name as the parameter name.
            Intrinsics.checkNotNullParameter(applier, applierName)
            Intrinsics.checkNotNullParameter(writer, writerName)
            Intrinsics.checkNotNullParameter(rememberManager, rememberManagerName)
        }

        @JvmStatic
        fun execStatements(database: SupportSQLiteDatabase, first: String, second: String, third: String, fourth: String) {
            // The statements run one at a time in this order, and if one throws, the statements
            // after it are not run.
            database.execSQL(first)
            database.execSQL(second)
            database.execSQL(third)
            database.execSQL(fourth)
        }
    }
}
