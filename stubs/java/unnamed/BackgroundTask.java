package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

/** Stand-in for FCM's token fetch: run on FirebaseMessaging's executor, it completes source's task. */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public FirebaseMessaging messaging;
    public TaskCompletionSource source;

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        String token;
        try {
            token = messaging.blockingGetToken();
        } catch (Exception e) {
            source.getTask().complete(null, e);
            return;
        }
        source.getTask().complete(token, null);
    }
}
