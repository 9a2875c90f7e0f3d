package androidx.core.app;

import android.app.Notification;
import android.content.Context;

/** Stand-in for androidx.core.app.NotificationCompat (its Builder). */
public class NotificationCompat {
    public static class Builder {
        public final Context context;
        public final String channelId;
        public CharSequence contentTitle;
        public CharSequence contentText;
        public int smallIcon;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        static CharSequence limitCharSequenceLength(CharSequence text) {
            return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
        }

        public Builder setContentTitle(CharSequence title) {
            contentTitle = limitCharSequenceLength(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            contentText = limitCharSequenceLength(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        /**
         * Only the title, text and small icon reach the platform builder here, while the AndroidX
         * builder also passes on its other settings such as priority, actions and style.
         */
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText);
            if (smallIcon != 0) {
                builder.setSmallIcon(smallIcon);
            }
            return builder.build();
        }
    }
}
