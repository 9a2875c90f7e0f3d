package jobs;

import android.app.Notification;

/** Stand-in for androidx.work.ForegroundInfo. */
public final class ForegroundDetails {
    public final int id;
    public final Notification notification;
    public final int serviceType;

    public ForegroundDetails(int id, Notification notification, int serviceType) {
        this.id = id;
        this.notification = notification;
        this.serviceType = serviceType;
    }
}
