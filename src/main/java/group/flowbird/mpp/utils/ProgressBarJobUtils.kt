/*
 * Counts the running jobs that asked for the progress indicator; isProgressVisible turns true when
 * the first starts and false when the last completes.
 */
package group.flowbird.mpp.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job

/**
 * Keeps the program's progress indicator shown while view-model jobs that ask for it run.
 */
object ProgressBarJobUtils {

    private var running = 0
    private val _isProgressVisible = MutableLiveData(false)
    val isProgressVisible: LiveData<Boolean> = _isProgressVisible

    fun manageProgressbarVisibility(job: Job, showProgress: Boolean = true) {
        // A finished job is skipped, so it is never counted at all.
        if (!showProgress || job.isCompleted) return
        update(+1)
        job.invokeOnCompletion { update(-1) }
    }

    @JvmName("manageJobProgressbarVisibility")
    fun Job.manageProgressbarVisibility(showProgress: Boolean = true) = manageProgressbarVisibility(this, showProgress)

    @Synchronized
    private fun update(change: Int) {
        running += change
        // postValue is used because completion handlers may run off the main thread; running going
        // from 2 to 1 still posts true.
        _isProgressVisible.postValue(running > 0)
    }
}
