package foreground;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

import jobs.ForegroundDetails;

/** Stand-in for WorkForegroundUpdater's setForegroundAsync task: shows the work's foreground notification. */
public final class ForegroundStartTask implements Runnable {
    public final ForegroundStarter starter;
    public final UUID workId;
    public final ForegroundDetails foregroundInfo;
    public final Context context;

    public ForegroundStartTask(ForegroundStarter starter, UUID workId, ForegroundDetails foregroundInfo, Context context) {
        this.starter = starter;
        this.workId = workId;
        this.foregroundInfo = foregroundInfo;
        this.context = context;
    }

    @Override
    public void run() {
        Log.d("WM-WorkForegroundUpdater", "Updating notification for " + workId);
        context.getSystemService(NotificationManager.class).notify(foregroundInfo.id, foregroundInfo.notification);
    }
}
