package com.garlato.navitia.sdk.engine.toolbox.interactor

import android.os.Handler
import android.os.Looper
import com.garlato.navitia.sdk.engine.toolbox.io.Failure
import com.garlato.navitia.sdk.engine.toolbox.io.Response
import java.util.concurrent.Executors

/**
 * Runs use-case work off the main thread (the stores refuse main-thread access) and hands the
 * response back on the main thread, where the view models set their LiveData.
 */
object UseCaseExecutor {

    private val pool = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "navitia-use-case").apply { isDaemon = true }
    }
    private val main = Handler(Looper.getMainLooper())

    fun <T> execute(
        callId: String,
        work: () -> T,
        toFailure: (Exception) -> Failure,
        deliver: (Response<T>) -> Unit
    ) {
        pool.execute {
            val response: Response<T> = try {
                Response.Success(work(), callId)
            } catch (e: Exception) {
                Response.Error(toFailure(e), callId)
            }
            main.post { deliver(response) }
        }
    }
}
