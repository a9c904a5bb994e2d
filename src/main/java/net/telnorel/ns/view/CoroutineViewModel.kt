/*
 * Gives subclasses a coroutine scope on the IO dispatcher whose coroutines are cancelled together
 * when the view model is cleared.
 */
package net.telnorel.ns.view

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

open class CoroutineViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * A supervisor job, so one failing child coroutine does not cancel its siblings.
     */
    private val job: Job by lazy { SupervisorJob() }
    val ioScope: CoroutineScope by lazy { CoroutineScope(job + Dispatchers.IO) }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

}
