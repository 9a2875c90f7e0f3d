/*
 * Keeps a long-lived foreground service for push delivery. Each start arms a one-shot exact wake
 * alarm aimed at AlarmReceiver, when the platform allows it, then posts an ongoing notification
 * and enters the foreground. It is sticky, so the system recreates it after a kill, and it stops
 * itself on a foreground timeout.
 */
package com.brilanix.eztalk_app.service.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.brilanix.eztalk_app.receiver.AlarmReceiver

class PushService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("Push", "push service start.")
        try{
            // Data sync alone before API 34; from API 34 on, remote messaging is ORed in as well.
            val fgsType = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC or
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING
                    else 0)

            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
            // The wake alarm is scheduled only when exact alarms are allowed (always before API 31).
            // Otherwise no wake tick is set.
            val useExactAlarm = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()
            if (useExactAlarm) {
                val intent = Intent(this, AlarmReceiver::class.java)
                // Request code 0 with the same explicit intent gives the same PendingIntent on
                // every start. A new alarm therefore replaces the pending one instead of adding
                // another.
                val pendingIntent = PendingIntent.getBroadcast(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )

                // A single tick 30 s ahead: a start at 1,000,000 ms sets the alarm for 1,030,000
                // ms. It also fires while the device is idle.
                val triggerAtMs = System.currentTimeMillis() + 30_000L
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerAtMs,
                    pendingIntent
                )
            }
            val notification = NotificationCompat.Builder(this, "fgs_channel")
                .setContentTitle("推送通知服务")
                .setContentText("推送通知接收中...")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .build()
            // An exception earlier in the try, including one from the alarm call, skips this call
            // and is only logged.
            startForeground(
                101,
                notification,
                fgsType
            )
        } catch (e: Exception) {
            Log.e("eztalk", "error in start push service!", e)
        }
        return START_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
    override fun onTimeout(startId: Int, fgsType: Int) {
        Log.e("eztalk", "foreground service timeout, push service must be stopped.")
        stopSelf()
    }

}
