/*
 * Static helpers that bundle small Compose, lifecycle, Room and string-building steps, plus a
 * feature-manager callback that forwards its result. Each helper runs its steps in a fixed order
 * and returns the last result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.async.callbacks

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.composeRuntimeError
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.room.util.TableInfo
import com.facebook.appevents.`AppEventsManager$start$1`
import com.facebook.internal.FeatureManager
import kotlin.Lazy
import kotlin.jvm.internal.Intrinsics

class ComposeHelper : FeatureManager.Callback {
    /**
     * Passes the enabled flag straight to `AppEventsManager$start$1`.b and returns whatever that
     * call returns.
     */
    override fun onCompleted(enabled: Boolean) = `AppEventsManager$start$1`.b(enabled)

    companion object {
        @JvmStatic
        fun viewModelStoreOf(owner: Lazy<ViewModelStoreOwner>, expression: String?): ViewModelStore {
            // Reading value resolves the lazy owner on first use, and the check then throws with
            // expression as its message if the store is null.
            val viewModelStore = owner.value.viewModelStore
            Intrinsics.checkNotNullExpressionValue(viewModelStore, expression)
            return viewModelStore
        }

        @JvmStatic
        @OptIn(InternalComposeApi::class)
        fun consumeDensity(composer: Composer, key: Int): Any? {
            // The replaceable group is still open when this returns, so the matching end call is
            // left to the caller.
            composer.startReplaceableGroup(key)
            return composer.consume(LocalDensity)
        }

        // Null arguments are appended as the text null; for example prefix "a", null, "-", null
        // gives "anull-null".
        @JvmStatic
        fun describeTables(prefix: String, expected: TableInfo?, separator: String?, found: TableInfo?): String =
            StringBuilder(prefix).append(expected).append(separator).append(found).toString()

        // composeRuntimeError always throws
        @JvmStatic
        fun runtimeError(message: String): KotlinNothingValueException = composeRuntimeError(message)
    }
}
