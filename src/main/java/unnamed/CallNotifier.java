/*
 * Shows an incoming call by posting its notification and starting the ringer service.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brilanix.eztalk_app.service.call.RingService;

public final class CallNotifier {
    public final Context context;
    public final NotificationManager notificationManager;

    public CallNotifier(Context context, NotificationManager notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
    }

    /** Posted as 1001, the id AnswerReceiver and MainActivity cancel; the ringer runs until STOP_RING. */
    public void show(Notification notification) {
        // The fixed id makes a new call notification replace any earlier one, so at most one is
        // shown at a time.
        notificationManager.notify(1001, notification);
        context.startService(new Intent(context, RingService.class));
    }
}
