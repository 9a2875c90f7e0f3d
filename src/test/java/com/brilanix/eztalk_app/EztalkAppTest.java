/*
 * Checks what the app sets up at start and what reaches the core. Core calls are read from
 * RustCore.calls, a collection of strings such as "KeepAliveApi.notifyNetworkChanged(true)", so
 * the tests assert on which calls arrived, with what arguments and in what order.
 */
package com.brilanix.eztalk_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.brilanix.eztalk_app.core.RustCore;
import com.brilanix.eztalk_app.service.call.VoipConnectionService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

import unnamed.AppState;
import unnamed.NetworkWatcher;

@RunWith(RobolectricTestRunner.class)
public class EztalkAppTest {
    /**
     * Robolectric creates the application before each test, so its channels, phone account and
     * network callback already exist here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startMakesChannelsAndPhoneAccountAndHandsTokenToCore() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Seven channels exist in all, and three of them are then checked by id.
        assertEquals(7, notifications.getNotificationChannels().size());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("call_channel").getImportance());
        assertNotNull(notifications.getNotificationChannel("chat_msg_channel").getSound());
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("boot_worker_channel").getImportance());

        // The handle must match the registered one in both service component and id for the lookup
        // to find the account.
        PhoneAccountHandle handle = new PhoneAccountHandle(
                new ComponentName(app, VoipConnectionService.class), "eztalk_voip_account");
        PhoneAccount account = app.getSystemService(TelecomManager.class).getPhoneAccount(handle);
        // Compares the whole capability mask, so an extra capability also fails.
        assertEquals(PhoneAccount.CAPABILITY_SELF_MANAGED, account.getCapabilities());

        FirebaseMessaging messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        // Blocks until an empty task on initExecutor has run, then idles the main looper so the
        // token listener's callback is delivered.
        messaging.initExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected string uses blockingGetToken, so it matches whatever token this messaging
        // instance holds.
        assertTrue(RustCore.calls.contains("CoreAppApi.registerPushToken(" + messaging.blockingGetToken() + ")"));
    }

    @Test
    public void foregroundFlagFollowsActivitiesAndReachesCore() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup has started an activity, so the flag is already cleared.
        assertFalse(AppState.isInBackground);
        controller.pause().stop();
        assertTrue(AppState.isInBackground);
        // Filtering keeps only the notifyAppStatus entries, so other core calls can't disturb the
        // exact true-then-false order.
        assertEquals(Arrays.asList("CoreAppApi.notifyAppStatus(true)", "CoreAppApi.notifyAppStatus(false)"),
                RustCore.calls.stream().filter(call -> call.contains("notifyAppStatus")).toList());
    }

    @Test
    public void networkGainedAndLostReachesKeepAlive() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Takes the watcher the app registered rather than building a new one, so its keepAliveApi
        // is already set.
        NetworkWatcher watcher = (NetworkWatcher) shadowOf(connectivity).getNetworkCallbacks().stream()
                .filter(callback -> callback instanceof NetworkWatcher).findFirst().get();
        // Ids 1 and 2 give two distinct Network objects for the watcher's set.
        Network wifi = ShadowNetwork.newInstance(1);
        Network cellular = ShadowNetwork.newInstance(2);
        watcher.onAvailable(wifi);
        watcher.onAvailable(cellular);
        // Losing wifi while cellular is still up must send nothing.
        watcher.onLost(wifi);
        watcher.onLost(cellular);
        // Exactly one true and one false: the second onAvailable and the first onLost stay silent.
        assertEquals(Arrays.asList("KeepAliveApi.notifyNetworkChanged(true)", "KeepAliveApi.notifyNetworkChanged(false)"),
                RustCore.calls.stream().filter(call -> call.startsWith("KeepAliveApi")).toList());
    }
}
