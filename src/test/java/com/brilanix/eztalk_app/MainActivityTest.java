/*
 * Drives MainActivity under Robolectric and checks what reaches the native core through the static
 * RustCore recorder. The areas covered are window setup, the delayed permission walk, notification
 * taps carried in launch intents, video overlay events and teardown. Dialogs, core events and
 * delayed steps are all posted to the main looper, so each test advances it explicitly with idle()
 * before checking. RustCore.calls is not cleared in this class, so the checks use contains or
 * noneMatch rather than exact lists.
 */
package com.brilanix.eztalk_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.brilanix.eztalk_app.bridge.rust.CoreAppApi;
import com.brilanix.eztalk_app.core.RustCore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.RequestState;
import unnamed.VideoOverlay;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final NotificationManager notifications =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /**
     * Builds a launch intent shaped like a tapped call notification. A null peerName is still put
     * as an extra and later shows up as JSON null in the core call.
     */
    private static Intent tap(String action, String callId, int peerId, String peerName) {
        return new Intent().putExtra("action", action).putExtra("callId", callId)
                .putExtra("peerId", peerId).putExtra("peerName", peerName);
    }

    /**
     * Advances the main looper clock by the given time and runs every task due by then; idle(0)
     * runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Posts a minimal notification under the given id so a test can check whether the activity
     * cancels it.
     */
    private void post(int id) {
        notifications.notify(id, new Notification.Builder(RuntimeEnvironment.getApplication(), "default_channel")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());
    }

    /**
     * Clicks a button of the most recently shown AlertDialog, then runs the work that the click
     * posted.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void launchSetsBarsAndInsetsAndStartsPermissionWalkAfterOneSecond() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        assertEquals(0xFF000000, ((ColorDrawable) decor.getBackground()).getColor());
        View content = activity.findViewById(android.R.id.content);
        // Insets.of takes left, top, right, bottom, so the bottom system-bar inset is 4, and the
        // content view must copy it into its bottom padding.
        content.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
        assertEquals(4, content.getPaddingBottom());
        // The first permission dialog is scheduled one second after launch: at 900 ms nothing is
        // shown, and after another 100 ms, exactly 1000 ms, it is.
        idle(900);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(100);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void acceptAnswerAndViewTapsReachCore() {
        // Notification 1001 is the incoming-call notification; accept must cancel it and broadcast
        // STOP_RING.
        post(1001);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, tap("accept", "c1", 7, "Bob")).setup();
        // The tap extras are reserialized as JSON with snake_case keys and passed along with the
        // view name call.
        assertTrue(RustCore.calls.contains(
                "CoreAppApi.showView(call, {\"action\":\"accept\",\"call_id\":\"c1\",\"peer_id\":7,\"peer_name\":\"Bob\"})"));
        assertNull(shadowOf(notifications).getNotification(1001));
        assertEquals("STOP_RING", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        post(1001);
        // Answer opens the same call view but, unlike accept, leaves notification 1001 in place
        // and sends no further broadcast, so the broadcast count stays at 1.
        controller.newIntent(tap("answer", "c2", 8, null));
        assertTrue(RustCore.calls.contains(
                "CoreAppApi.showView(call, {\"action\":\"answer\",\"call_id\":\"c2\",\"peer_id\":8,\"peer_name\":null})"));
        assertNotNull(shadowOf(notifications).getNotification(1001));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

        post(5);
        // A view tap names the notification to cancel through notifyId and the message to open
        // through peerId and msgId.
        controller.newIntent(new Intent().putExtra("action", "view").putExtra("notifyId", 5)
                .putExtra("peerId", 7).putExtra("msgId", "m1"));
        assertNull(shadowOf(notifications).getNotification(5));
        assertTrue(RustCore.calls.contains("CallApi.viewMsg(7, m1)"));
    }

    @Test
    public void noOrUnknownActionIsIgnored() {
        // The launch carries no action and "dial" is not a handled one, so neither may produce a
        // showView or viewMsg call.
        Robolectric.buildActivity(MainActivity.class).setup().newIntent(tap("dial", "c1", 7, null));
        assertTrue(RustCore.calls.stream().noneMatch(call -> call.contains("showView") || call.contains("viewMsg")));
    }

    @Test
    public void permissionWalkGoesThroughDialogsAndBothResults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        // Positive on the first dialog requests POST_NOTIFICATIONS at runtime.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with empty arrays is enough to end the step whatever was granted; the
        // next dialog comes 500 ms later with the state at EXACT_ALARM.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle(500);
        assertEquals(RequestState.EXACT_ALARM, activity.permissionController.extra);
        click(AlertDialog.BUTTON_POSITIVE);
        // The exact-alarm step opens the system settings screen for a result instead of a runtime
        // permission request.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        idle(500);
        assertEquals(RequestState.DONE, activity.permissionController.extra);

        // A fresh activity covers the other branch: declining the first dialog still moves on to
        // EXACT_ALARM and shows its dialog.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(RequestState.EXACT_ALARM, second.permissionController.extra);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void videoEventsShowLayOutAndReleaseOneOverlay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // Core events reach the activity through the main looper, hence idle(0) after each send.
        CoreAppApi.sendEvent("VideoToggled", "{\"flag\":true}");
        idle(0);
        VideoOverlay overlay = activity.videoView;
        assertNotNull(overlay.view.getParent());
        // While the overlay is shown, its receiver is the frame callback registered with the core.
        assertSame(overlay.receiver, RustCore.videoCallback);

        // The third value, 320, becomes the layout width and the second, 20, the top margin.
        RustCore.videoRect = new int[] {10, 20, 320, 240};
        CoreAppApi.sendEvent("VideoRectChanged", null);
        idle(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.view.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(20, params.topMargin);

        // CallEnded tears the overlay down fully: the activity forgets it, the overlay drops its
        // view and the core callback is cleared.
        CoreAppApi.sendEvent("CallEnded", null);
        idle(0);
        assertNull(activity.videoView);
        assertNull(overlay.view);
        assertNull(RustCore.videoCallback);

        // A later toggle must build a new overlay rather than reuse the released one, and toggling
        // off releases it the same way CallEnded does.
        CoreAppApi.sendEvent("VideoToggled", "{\"flag\":true}");
        idle(0);
        VideoOverlay next = activity.videoView;
        assertNotSame(overlay, next);
        assertSame(next.receiver, RustCore.videoCallback);
        CoreAppApi.sendEvent("VideoToggled", "{\"flag\":false}");
        idle(0);
        assertNull(activity.videoView);
        assertNull(next.view);
    }

    @Test
    public void destroyTellsCoreStopsEventsAndReleasesOverlay() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        CoreAppApi.sendEvent("VideoToggled", "{\"flag\":true}");
        idle(0);
        MainActivity activity = controller.get();
        // Full teardown must tell the core the UI is gone, cancel the lifecycle job and release
        // the overlay that is still open.
        controller.pause().stop().destroy();
        assertTrue(RustCore.calls.contains("CoreAppApi.notifyUiDrop()"));
        assertTrue(activity.lifecycleJob.isCancelled());
        assertNull(activity.videoView);
        assertNull(RustCore.videoCallback);
    }
}
