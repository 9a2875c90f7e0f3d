/*
 * Opens whatever grants the state's permission: a runtime prompt or a settings page.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.brilanix.eztalk_app.MainActivity;

/**
 * The permission dialog's "去开启": a runtime request answered in onRequestPermissionsResult, or
 * the system's settings page answered in onActivityResult. The request code is the state's ordinal.
 */
public final class DialogResult {
    public MainActivity activity;
    public RequestState state;

    public void request() {
        if (state == RequestState.NOTIFICATIONS) {
            // NOTIFICATIONS has ordinal 1, so onRequestPermissionsResult receives request code 1.
            activity.requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, state.ordinal());
        } else {
            // Exact alarm access is granted on a settings page rather than by a runtime prompt;
            // the package: URI opens that page for this app, and EXACT_ALARM's ordinal 2 comes
            // back as onActivityResult's request code.
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, state.ordinal());
        }
    }
}
