package unnamed

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/** Stand-in for kotlinx.coroutines' Job() factory, under a lost name. */
object JobFactory {
    @JvmStatic
    fun newJob(): CompletableJob = Job()
}
