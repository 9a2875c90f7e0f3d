/*
 * Builds the incoming-call notification from push data. create makes three PendingIntents with
 * callIntent, each carrying an action extra and the call extras copied from the map, and wires
 * them to the tap target, the full-screen target and the two buttons.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import com.brilanix.eztalk_app.MainActivity;
import com.brilanix.eztalk_app.receiver.AnswerReceiver;
import com.brilanix.eztalk_app.service.push.FcmPushService;

import java.util.Map;

public final class CallNotificationFactory {
    public final Context context;

    public CallNotificationFactory(Context context) {
        this.context = context;
    }

    /**
     * Tapping the notification (or its full-screen form) answers into MainActivity; "accept"
     * opens MainActivity too, "reject" goes to AnswerReceiver. All carry the call extras.
     */
    public Notification create(Map<String, ?> data) {
        // IMMUTABLE keeps senders from changing the intents; UPDATE_CURRENT makes a later call's
        // extras replace those held by an existing PendingIntent with the same request code.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        // Request codes 0, 1 and 2 keep the targets apart: answer and accept both open
        // MainActivity and differ only in extras, which PendingIntent matching ignores, so with
        // one code they would share a single PendingIntent.
        PendingIntent answer = PendingIntent.getActivity(context, 0, callIntent(MainActivity.class, "answer", data), flags);
        PendingIntent accept = PendingIntent.getActivity(context, 1, callIntent(MainActivity.class, "accept", data), flags);
        // Reject is a broadcast, so it reaches AnswerReceiver without opening an activity.
        PendingIntent reject = PendingIntent.getBroadcast(context, 2, callIntent(AnswerReceiver.class, "reject", data), flags);
        Icon icon = Icon.createWithResource(context, android.R.drawable.sym_call_incoming);
        // The title is the map's peer_name cast to String, so a missing key leaves it null and a
        // value that is not a String throws ClassCastException.
        return new Notification.Builder(context, AppState.callChannelId)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle((String) data.get("peer_name"))
                .setContentText("来电")
                .setCategory(Notification.CATEGORY_CALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(answer)
                .setFullScreenIntent(answer, true)
                .addAction(new Notification.Action.Builder(icon, "接听", accept).build())
                .addAction(new Notification.Action.Builder(icon, "拒绝", reject).build())
                .build();
    }

    /**
     * Every target gets an explicit component, the action extra that tells answer, accept and
     * reject apart, and the call extras from FcmPushService's helper.
     */
    private Intent callIntent(Class<?> target, String action, Map<String, ?> data) {
        Intent intent = new Intent(context, target);
        intent.putExtra("action", action);
        FcmPushService.Companion.putCallExtras(intent, data);
        return intent;
    }
}
