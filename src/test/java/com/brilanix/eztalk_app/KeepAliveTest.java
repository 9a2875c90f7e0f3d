/*
 * Drives the keep-alive chain: PushService runs in the foreground and sets a wake alarm aimed at
 * AlarmReceiver, AlarmReceiver starts PushService, and MyWorker promotes itself to the foreground
 * and starts the service. The cases cover exact alarms allowed and denied, an API 30 device, and a
 * context that refuses to start the service.
 */
package com.brilanix.eztalk_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.WorkForegroundUpdater;

import com.brilanix.eztalk_app.receiver.AlarmReceiver;
import com.brilanix.eztalk_app.service.push.PushService;
import com.brilanix.eztalk_app.worker.MyWorker;

import java.util.ArrayDeque;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = app.getSystemService(AlarmManager.class);

    /**
     * Builds, creates and starts a fresh service instance, then checks that it went to the
     * foreground with id 101 on fgs_channel.
     */
    private void startPushServiceInForeground() {
        PushService service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).get();
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("fgs_channel", shadowOf(service).getLastForegroundNotification().getChannelId());
        // The mask must equal data sync OR remote messaging exactly, so both types are required
        // and no other.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC | ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING,
                service.getForegroundServiceType());
    }

    @Test
    public void pushServiceSetsOneExactAlarmToAlarmReceiver() {
        // Static shadow switch: canScheduleExactAlarms returns true for the service.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        startPushServiceInForeground();
        // With two starts, the single alarm counted below shows that a second start does not add
        // another.
        startPushServiceInForeground();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Read after the alarm was set, so elapsed test time shrinks it: an alarm set 30 000 ms
        // ahead and read 5 ms later gives 29 995, which is inside the range below.
        long delay = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(delay > 29_000L && delay <= 30_000L);
        // The alarm's PendingIntent must target AlarmReceiver by class name.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushServiceWithoutExactAlarmsSetsNone() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        startPushServiceInForeground();
        // No alarm of any kind may be set, so an inexact fallback would fail this too.
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void pushServiceBeforeApi31SetsTheAlarmWithoutAsking() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to R, API 30, so the service takes its pre-31 path; finally restores it
        // so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Although canScheduleExactAlarms reports false, an alarm is set, so the check is skipped
        // below API 31.
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void alarmReceiverStartsPushService() {
        // Called directly with an empty intent, so the receiver must start PushService without any
        // extras.
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(PushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void workerPromotesToForegroundAndStartsPushService() {
        // Collects work posted to the updater's executor so the test can run it on this thread
        // afterwards.
        ArrayDeque<Runnable> background = new ArrayDeque<>();
        WorkForegroundUpdater updater = new WorkForegroundUpdater(new SerialExecutorImpl(background::add));
        MyWorker worker = new MyWorker(app, new WorkerParameters(UUID.randomUUID(), updater));

        Object result = worker.doWork(null);
        // Drains the queue, including work queued while draining, so the foreground notification
        // exists before the checks.
        while (!background.isEmpty()) {
            background.poll().run();
        }

        assertTrue(result instanceof ListenableWorker.Result.Success);
        // The worker's foreground notification is looked up by id 102.
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(102);
        assertEquals("boot_worker_channel", notice.getChannelId());
        assertEquals("启动作业", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2131558400, notice.icon);
        assertEquals(PushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void workerAsksForRetryWhenPushServiceCannotStart() {
        // A context whose startForegroundService always throws, which sends the worker down its
        // failure path.
        Context refusing = new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new IllegalStateException("start not allowed");
            }
        };
        // Runnable::run runs the updater's work inline, so nothing is left to drain.
        WorkForegroundUpdater updater = new WorkForegroundUpdater(new SerialExecutorImpl(Runnable::run));
        Object result = new MyWorker(refusing, new WorkerParameters(UUID.randomUUID(), updater)).doWork(null);
        // Retry rather than Failure, so WorkManager tries the work again later.
        assertTrue(result instanceof ListenableWorker.Result.Retry);
    }
}
