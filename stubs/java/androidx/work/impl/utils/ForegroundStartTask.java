package androidx.work.impl.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.work.ForegroundInfo;

import java.util.UUID;

/** Stand-in for WorkForegroundUpdater's setForegroundAsync task: shows the work's foreground notification. */
public final class ForegroundStartTask implements Runnable {
    public final WorkForegroundUpdater updater;
    public final UUID workId;
    public final ForegroundInfo foregroundInfo;
    public final Context context;

    public ForegroundStartTask(WorkForegroundUpdater updater, UUID workId, ForegroundInfo foregroundInfo, Context context) {
        this.updater = updater;
        this.workId = workId;
        this.foregroundInfo = foregroundInfo;
        this.context = context;
    }

    @Override
    public void run() {
        Log.d("WM-WorkForegroundUpdater", "Updating notification for " + workId);
        // In this stub the task only posts the notification, while WorkManager's updater also
        // moves the work into a foreground service.
        context.getSystemService(NotificationManager.class).notify(foregroundInfo.id, foregroundInfo.notification);
    }
}
