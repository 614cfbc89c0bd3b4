package group.flowbird.mpp.utils

import android.os.Handler
import android.os.Looper

/**
 * The program's event bus: notify(id, obj) calls onNotification(id, obj) on every registered
 * listener, on the main thread.
 */
object NotificationCenter {

    fun interface NotificationListener {
        fun onNotification(id: Int, obj: Any?)
    }

    private val listeners = LinkedHashSet<NotificationListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addListener(listener: NotificationListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: NotificationListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    @JvmStatic
    @JvmOverloads
    fun notify(id: Int, obj: Any? = null) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, obj)
        } else {
            mainHandler.post { deliver(id, obj) }
        }
    }

    private fun deliver(id: Int, obj: Any?) {
        // A copy, so that a listener may register or leave while being told.
        val current = synchronized(listeners) { listeners.toList() }
        current.forEach { it.onNotification(id, obj) }
    }
}
