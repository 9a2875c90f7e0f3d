/*
 * Feeds the core's event flow into MainActivity, as a suspend function value that a coroutine can
 * be launched with.
 */
package unnamed

import com.brilanix.eztalk_app.MainActivity
import com.brilanix.eztalk_app.bridge.rust.CoreAppApi

import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine MainActivity launches on mainScope: each event the core sends is handed to
 * MainActivity.handleEvent on the scope's main thread, until the scope's job is cancelled.
 */
class EventCollector(@JvmField val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // collect on a shared flow never returns normally; it ends only on cancellation, and
        // events emitted while nothing is collecting are not replayed.
        CoreAppApi.events.collect { event -> MainActivity.handleEvent(activity, event) }
    }
}
