package androidx.core.app;

import android.content.Context;

import notify.NotificationBuilder;

/** Stand-in for androidx.core.app.NotificationCompat (its Builder). */
public class NotificationCompat {
    public static class Builder extends NotificationBuilder {
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        public Builder setContentTitle(CharSequence title) {
            contentTitle = limitLength(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            contentText = limitLength(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            notification.icon = icon;
            return this;
        }
    }
}
