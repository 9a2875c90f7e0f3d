/*
 * Keeps the app in the foreground for the length of a call. Each start posts an ongoing
 * notification and raises the service to a phone-call and microphone foreground service. It is
 * sticky, so the system recreates it after a kill, and it stops itself when the platform reports a
 * foreground timeout.
 */
package com.brilanix.eztalk_app.service.call

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

class ActiveCallService : Service(){
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * The typed startForeground overload below needs API 29. A failure inside the try is only
     * logged, and the service then keeps running without foreground status.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("Push", "push service start.")
        try{
            val notification = NotificationCompat.Builder(this, "fgs_call_channel")
                .setContentTitle("通话服务")
                .setContentText("通话进行中...")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .build()
            startForeground(
                101,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL or
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            )
        } catch (e: Exception) {
            Log.e("eztalk", "error in start active call service!", e)
        }
        return START_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
    override fun onTimeout(startId: Int, fgsType: Int) {
        Log.e("eztalk", "foreground service timeout, push service must be stopped.")
        stopSelf()
    }

}
