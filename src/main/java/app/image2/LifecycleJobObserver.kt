/*
 * Ties a coroutine Job to a Lifecycle. start registers this observer, the lifecycle's destroy
 * event cancels the job, and complete unregisters it.
 */
package app.image2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

class LifecycleJobObserver(
    private val lifecycle: Lifecycle,
    private val job: Job
) : RequestDelegate {

    /**
     * Fires only between start and complete, since the observer is not registered otherwise.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        cancelJob()
    }

    override fun start() {
        lifecycle.addObserver(this)
    }

    override fun complete() {
        lifecycle.removeObserver(this)
    }

    fun cancelJob() {
        job.cancel()
    }
}
