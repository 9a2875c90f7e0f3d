/*
 * Turns process start and stop events into the background flag and a matching core call.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brilanix.eztalk_app.bridge.rust.CoreAppApi;

/** Follows the process going to the foreground or background, and tells AppState and the core. */
public final class AppStateObserver implements LifecycleEventObserver {
    /**
     * Must be set before the first start or stop event arrives, since each of those events calls
     * it.
     */
    public CoreAppApi coreApi;

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Other events such as resume and pause are ignored, so each trip to the foreground sends
        // the core one true and then one false.
        if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) {
            boolean active = event == Lifecycle.Event.ON_START;
            AppState.isInBackground = !active;
            coreApi.notifyAppStatus(active);
        }
    }
}
