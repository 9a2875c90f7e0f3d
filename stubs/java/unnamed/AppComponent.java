package unnamed;

import android.content.Context;

/** Stand-in for Firebase measurement's app-wide component: context, logger, worker scheduler. */
public final class AppComponent {
    public final Context context;
    public final MeasurementLogger logger = new MeasurementLogger();
    public final Object diagnostics = new Object();
    private final TaskScheduler scheduler = new TaskScheduler();

    public AppComponent(Context context) { this.context = context; }

    public static void requireNonNull(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public TaskScheduler taskScheduler() { return scheduler; }
}
