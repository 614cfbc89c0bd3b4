package androidx.compose

import android.view.Choreographer
import kotlinx.coroutines.CoroutineScope

// Obtains the Choreographer of the thread the block runs on
internal val choreographerInitializer: suspend CoroutineScope.() -> Choreographer = {
    Choreographer.getInstance()
}
