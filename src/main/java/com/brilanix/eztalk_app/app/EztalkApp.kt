/*
 * Sets up process-wide services once per process start. In order, it initializes Firebase, creates
 * the notification channels, attaches a process-lifecycle observer, starts a push-token fetch on
 * Firebase's executor, registers a self-managed phone account for VoipConnectionService, and
 * registers a network callback for internet-capable networks. Each step only registers or starts
 * something, and the results arrive later through the observer, the token listener and the network
 * callback.
 */
package com.brilanix.eztalk_app.app

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.tasks.ExecutorListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.brilanix.eztalk_app.bridge.rust.CoreAppApi
import com.brilanix.eztalk_app.bridge.rust.KeepAliveApi
import com.brilanix.eztalk_app.service.call.VoipConnectionService

import java.util.concurrent.ScheduledThreadPoolExecutor

import unnamed.AppCallbacks
import unnamed.AppStateObserver
import unnamed.BackgroundTask
import unnamed.LinkStatus
import unnamed.NetworkWatcher

class EztalkApp : Application() {

    override fun onCreate() {
        super.onCreate()
        try {
            // A failed initialization is logged and onCreate carries on with the remaining setup.
            FirebaseApp.initializeApp(this)
        } catch (e: Exception) {
            Log.e("eztalk", "global initialize error!", e)
        }

        val ringtoneUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        val ringtoneAttrs: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationAttrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // Recreating a channel with an existing id only updates its name and description. Sound,
        // importance and lockscreen visibility are fixed once the channel is created, so changing
        // them requires a new channel id.
        sequenceOf(
            NotificationChannel(
                "default_channel",
                "默认通知",
                NotificationManager.IMPORTANCE_HIGH
            ),
            NotificationChannel(
                "call_channel",
                "来电通知",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                // The call and FCM channels use the ringtone URI and attributes, while chat
                // messages use the notification ones. The remaining channels keep the default
                // sound.
                setSound(ringtoneUri, ringtoneAttrs)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            },
            NotificationChannel(
                "fcm_channel",
                "FCM来电通知",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                setSound(ringtoneUri, ringtoneAttrs)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            },
            NotificationChannel(
                "chat_msg_channel",
                "文本通知",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                setSound(notificationUri, notificationAttrs)
            },
            NotificationChannel(
                "fgs_channel",
                "推送通知服务",
                NotificationManager.IMPORTANCE_LOW
            ),
            NotificationChannel(
                "fgs_call_channel",
                "电话服务",
                NotificationManager.IMPORTANCE_HIGH
            ),
            NotificationChannel(
                "boot_worker_channel",
                "后台启动服务",
                NotificationManager.IMPORTANCE_LOW
            )
        ).toList().let {
            val notificationManager = this.getSystemService(NotificationManager::class.java)
            for (channel in it) {
                notificationManager.createNotificationChannel(channel)
            }
        }

        // The observer receives lifecycle events for the whole app process, not for individual
        // activities, and it has its own CoreAppApi instance.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppStateObserver().apply { coreApi = CoreAppApi() })
        Log.i("eztalk", "register push token.")

        // The lookup is made while holding the FirebaseMessaging class lock.
        val firebaseMessaging = synchronized(FirebaseMessaging::class.java) {
            FirebaseMessaging.getInstance(FirebaseApp.getInstance())
        }
        // the background task completes the task source; the listener runs on the main executor
        val tokenSource = TaskCompletionSource()
        val executor: ScheduledThreadPoolExecutor = firebaseMessaging.initExecutor
        executor.execute(BackgroundTask(17).apply {
            messaging = firebaseMessaging
            source = tokenSource
        })
        val task = tokenSource.task
        val listener = AppCallbacks(6)
        // The listener is queued with the main-thread executor before the flush, so
        // AppCallbacks(6) runs on the main thread once the token source completes.
        task.listenerQueue.enqueue(ExecutorListener(TaskExecutors.MAIN_THREAD, listener))
        task.flushListeners()

        val telecomManager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val phoneAccount = PhoneAccount.builder(
            PhoneAccountHandle(
                ComponentName(this, VoipConnectionService::class.java),
                "eztalk_voip_account"
            ),
            "eztalk"
        ).setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
            .build()
        telecomManager.registerPhoneAccount(phoneAccount)

        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // The request only requires INTERNET capability, so the watcher is notified for any
        // network offering it. Its status starts at LinkStatus.INITIAL.
        connectivityManager.registerNetworkCallback(
            networkRequest, NetworkWatcher().apply {
                keepAliveApi = KeepAliveApi()
                status = LinkStatus.INITIAL
            }
        )

    }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}
