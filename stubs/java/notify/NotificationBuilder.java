package notify;

import android.app.Notification;
import android.content.Context;

/** Stand-in for androidx.core.app.NotificationCompat.Builder under its obfuscated name. */
public class NotificationBuilder {
    public final Context context;
    public final String channelId;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public Notification build() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText);
        if (notification.icon != 0) {
            builder.setSmallIcon(notification.icon);
        }
        return builder.build();
    }
}
