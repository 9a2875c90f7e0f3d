/*
 * Exercises the push path: FCM messages parsed by FcmPushService and MyFcmService, and the call
 * notification and services they start. It also covers AnswerReceiver's handling of the
 * notification buttons and RingService's ringtone playback. AppState.isInBackground and the
 * notification permission decide between posting a notification and opening MainActivity directly.
 * Core calls land in the static RustCore.calls list, which is cleared before each test so exact
 * lists can be compared. Started services are popped one at a time from the shadow application in
 * start order.
 */
package com.brilanix.eztalk_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;

import com.brilanix.eztalk_app.core.RustCore;
import com.brilanix.eztalk_app.receiver.AnswerReceiver;
import com.brilanix.eztalk_app.service.call.RingService;
import com.brilanix.eztalk_app.service.push.FcmPushService;
import com.brilanix.eztalk_app.service.push.MyFcmService;
import com.brilanix.eztalk_app.service.push.PushService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Call data is nested under "k" then "info"; peer 7, name Bob and call c1 are the values every
     * call intent must carry.
     */
    private static final String PAYLOAD = "{\"k\": {\"info\": {\"peer_id\": 7, \"peer_name\": \"Bob\", \"call_id\": \"c1\"}}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void settleAppStart() throws Exception {
        // Submitting an empty task and waiting on it ensures Firebase's startup work has run, and
        // idling the main looper flushes what that work posted. Only then are the recorded calls
        // cleared, so startup calls never appear in the expected lists.
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).initExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        RustCore.calls.clear();
    }

    private static RemoteMessage message(String payload) {
        Bundle bundle = new Bundle();
        // The JSON payload travels under the "data" key of the message bundle.
        bundle.putString("data", payload);
        return new RemoteMessage(bundle);
    }

    /**
     * Pops the next started service and returns its class name, or null once the queue is empty.
     */
    private String nextStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void inBackground() {
        AppState.isInBackground = true;
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Checks that a PendingIntent targets the given component and carries the action plus the peer
     * and call values from PAYLOAD.
     */
    private static void assertCallIntent(PendingIntent pendingIntent, Class<?> target, String action) {
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getStringExtra("action"));
        assertEquals(7, intent.getIntExtra("peerId", 0));
        assertEquals("Bob", intent.getStringExtra("peerName"));
        assertEquals("c1", intent.getStringExtra("callId"));
    }

    @Test
    public void backgroundPushShowsCallNotificationAndRingsStartingPushServiceOnce() {
        inBackground();
        FcmPushService service = Robolectric.buildService(FcmPushService.class).create().get();
        service.onMessageReceived(message(PAYLOAD));

        // The core is told the call is ringing, and that is its only call.
        assertEquals(List.of("CallApi.notifyRinging(c1)"), RustCore.calls);
        Notification notification = shadowOf(notificationManager).getNotification(1001);
        assertEquals("fcm_channel", notification.getChannelId());
        assertEquals(Notification.CATEGORY_CALL, notification.category);
        // The full-screen intent and the tap intent are the same "answer" intent. Of the two
        // buttons, accept opens MainActivity and reject goes to AnswerReceiver.
        assertEquals(notification.contentIntent, notification.fullScreenIntent);
        assertCallIntent(notification.contentIntent, MainActivity.class, "answer");
        assertCallIntent(notification.actions[0].actionIntent, MainActivity.class, "accept");
        assertCallIntent(notification.actions[1].actionIntent, AnswerReceiver.class, "reject");
        assertEquals(RingService.class.getName(), nextStartedService());
        assertEquals(PushService.class.getName(), nextStartedService());

        // A second push rings again but must not start PushService again, so the queue is empty
        // after RingService.
        service.onMessageReceived(message(PAYLOAD));
        assertEquals(RingService.class.getName(), nextStartedService());
        assertNull(nextStartedService());
    }

    @Test
    public void foregroundPushOpensMainActivityAndNewTokenReachesCore() {
        // In the foreground no notification is needed: the push opens MainActivity with the call
        // id directly.
        AppState.isInBackground = false;
        FcmPushService service = Robolectric.buildService(FcmPushService.class).create().get();
        service.onMessageReceived(message(PAYLOAD));
        service.onNewToken("tok");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra("callId"));
        // The new token goes to the core through CoreAppApi, after the ringing call.
        assertEquals(List.of("CallApi.notifyRinging(c1)", "CoreAppApi.registerPushToken(tok)"), RustCore.calls);
    }

    @Test
    public void withoutNotificationPermissionNothingIsPosted() {
        inBackground();
        // Without the permission the notification is skipped, but the core is still told and
        // PushService is the first service started.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildService(FcmPushService.class).create().get().onMessageReceived(message(PAYLOAD));
        assertNull(shadowOf(notificationManager).getNotification(1001));
        assertEquals(PushService.class.getName(), nextStartedService());
        assertEquals(List.of("CallApi.notifyRinging(c1)"), RustCore.calls);
    }

    @Test
    public void malformedOrMissingPayloadIsDropped() {
        inBackground();
        for (FirebaseMessagingService service : List.of(Robolectric.buildService(FcmPushService.class).create().get(),
                Robolectric.buildService(MyFcmService.class).create().get())) {
            // A peer_id given as the string "x" is not a usable number, and an empty bundle has no
            // data at all; both services must drop each message without any side effect.
            service.onMessageReceived(message("{\"k\": {\"info\": {\"peer_id\": \"x\"}}}"));
            service.onMessageReceived(new RemoteMessage(new Bundle()));
        }
        assertTrue(RustCore.calls.isEmpty());
        assertNull(nextStartedService());
        assertNull(shadowOf(notificationManager).getNotification(1001));
    }

    @Test
    public void myFcmServiceShowsCallThroughRustApi() {
        inBackground();
        MyFcmService service = Robolectric.buildService(MyFcmService.class).create().get();
        service.onMessageReceived(message(PAYLOAD));
        service.onNewToken("tok");
        assertNotNull(shadowOf(notificationManager).getNotification(1001));
        assertEquals(RingService.class.getName(), nextStartedService());
        // MyFcmService uses the RustAPI entry points, whose ringing call also takes the peer id,
        // rather than CallApi and CoreAppApi.
        assertEquals(List.of("RustAPI.notifyRinging(7, c1)", "RustAPI.registerPushToken(tok)"), RustCore.calls);
    }

    private static Intent answerIntent(String action) {
        return new Intent().putExtra("action", action).putExtra("peerId", 7).putExtra("callId", "c1");
    }

    @Test
    public void answerReceiverAcceptsAndRejects() {
        // Accept starts MainActivity, and both actions forward peer 7 and call c1 to the core in
        // order.
        new AnswerReceiver().onReceive(app, answerIntent("accept"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        new AnswerReceiver().onReceive(app, answerIntent("reject"));
        Intent stopRing = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("STOP_RING", stopRing.getAction());
        // STOP_RING is limited to this app's package, so only its own receivers get it.
        assertEquals(app.getPackageName(), stopRing.getPackage());
        assertEquals(List.of("RustAPI.acceptCall(7, c1)", "RustAPI.rejectCall(7, c1)"), RustCore.calls);
    }

    @Test
    public void answerReceiverWithoutPeerIdOnlyCancels1001() {
        notificationManager.notify(1001, new Notification.Builder(app, "fcm_channel").setSmallIcon(android.R.drawable.sym_call_incoming).build());
        // Without a peerId the receiver still clears the call notification, but starts no activity
        // and makes no core call.
        new AnswerReceiver().onReceive(app, new Intent().putExtra("action", "accept"));
        assertNull(shadowOf(notificationManager).getNotification(1001));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(RustCore.calls.isEmpty());
    }

    @Test
    public void ringServiceLoopsRingtoneUntilStopRing() {
        // Registering media info for the default ringtone lets the shadow player accept that data
        // source and prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ServiceController<RingService> controller = Robolectric.buildService(RingService.class).create().startCommand(0, 1);
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());
        // A second start command replaces the playing player: the first ends released in the END
        // state and a new one plays. The return value START_NOT_STICKY means the system does not
        // restart the service after killing it.
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(new Intent(), 0, 2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());

        // The broadcast is delivered on the main looper, which must be idled before checking that
        // the service stopped itself.
        app.sendBroadcast(new Intent("STOP_RING").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Destroying the service releases the second player as well.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void ringServiceWithUnreadableRingtoneReleasesItsPlayer() {
        // Setting the data source throws IOException, and the service must still release the
        // player it created.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new IOException("unreadable"));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Robolectric.buildService(RingService.class).create().startCommand(0, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
