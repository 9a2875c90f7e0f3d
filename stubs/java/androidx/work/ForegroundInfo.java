package androidx.work;

import android.app.Notification;

/** Stand-in for androidx.work.ForegroundInfo. */
public final class ForegroundInfo {
    /**
     * These are public fields here, while the library exposes them through getters.
     */
    public final int id;
    public final Notification notification;
    public final int serviceType;

    public ForegroundInfo(int id, Notification notification, int serviceType) {
        this.id = id;
        this.notification = notification;
        this.serviceType = serviceType;
    }
}
