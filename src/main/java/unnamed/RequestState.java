/*
 * Orders the permission walk; the ordinals double as request codes, and IDLE and DONE carry no
 * dialog text.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.pm.PackageManager;

/**
 * The permission controller's place in its walk, in walking order. NOTIFICATIONS: background
 * incoming calls are shown only with it. EXACT_ALARM: PushService sets its wake alarm only with it.
 */
public enum RequestState {
    /**
     * Ordinal 0 is the start point, so a walk from IDLE first checks ordinal 1.
     */
    IDLE(null, null),
    NOTIFICATIONS("通知权限", "来电提醒需要通知权限，是否去开启？"),
    EXACT_ALARM("闹钟权限", "后台接收来电需要精确闹钟权限，是否去开启？"),
    DONE(null, null);

    public final String title;
    public final String message;

    RequestState(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * Only the two middle states can be missing; IDLE and DONE always report false and so never
     * get a dialog.
     */
    public boolean isMissing(Activity activity) {
        switch (this) {
            case NOTIFICATIONS:
                return activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED;
            case EXACT_ALARM:
                return !activity.getSystemService(AlarmManager.class).canScheduleExactAlarms();
            default:
                return false;
        }
    }
}
