package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for androidx.lifecycle's ProcessLifecycleOwner: ON_START when the app's first activity
 * starts, ON_STOP when its last one stops. The real one is hooked to the Application before
 * Application.onCreate; this one hooks itself to the running Application when EztalkApp.onCreate
 * adds its observer, before any activity starts.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner, Application.ActivityLifecycleCallbacks {
    private static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();
    private final Registry registry = new Registry();
    private Application application;
    private int startedActivities;

    public static LifecycleOwner get() {
        return instance;
    }

    synchronized void attach() {
        Application running = ActivityThread.currentApplication();
        if (running != application) {
            // A new Application is a new process (a test's): nothing of the last one is kept.
            application = running;
            startedActivities = 0;
            registry.observers.clear();
            running.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            registry.dispatch(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // In this stub, ON_STOP is sent as soon as the last activity stops, while the library
        // waits about 700 ms after the last pause before sending it.
        if (--startedActivities == 0) {
            registry.dispatch(Lifecycle.Event.ON_STOP);
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    public static final class Registry extends Lifecycle {
        private final CopyOnWriteArrayList<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
        private State state = State.INITIALIZED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            instance.attach();
            // In this stub a late observer gets no catch-up events, while the library's registry
            // brings a new observer up to the current state.
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void dispatch(Event event) {
            state = event.getTargetState();
            for (LifecycleObserver observer : observers) {
                ((LifecycleEventObserver) observer).onStateChanged(instance, event);
            }
        }
    }
}
