/*
 * Plays the default ringtone in a loop while the service is alive. Each start releases any player
 * left from an earlier start before building a new one, so two ringtones never overlap. Destroying
 * the service stops and releases the player. A receiver for STOP_RING stays registered from
 * onCreate to onDestroy.
 */
package com.brilanix.eztalk_app.service.call

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.IBinder
import android.util.Log

import unnamed.ActionReceiver

class RingService : Service(){

    /**
     * Non-null only while a ringtone was prepared and started; every teardown path sets it back to
     * null.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val ringReceiver = ActionReceiver(1, this)

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // 动态注册广播接收器
        val filter = IntentFilter("STOP_RING")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. The
        // unregister in onDestroy pairs with this call.
        registerReceiver(ringReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        Log.i("eztalk", "ring stoped.")
        if(mediaPlayer != null){
            try{
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
            } catch (_: Exception) {}
        }
        mediaPlayer = null
        unregisterReceiver(ringReceiver)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("eztalk", "ring start.")
        if(mediaPlayer != null){
            try{
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
            } catch (_: Exception) {}
        }
        // Cleared even when a teardown call threw, so a half-released player is never reused.
        mediaPlayer = null
        // The default ringtone URI resolves to the user's current choice when the data source is
        // read.
        val ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE) // 【关键】使用来电铃声流
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()

        // prepare() runs synchronously before start(). With isLooping set, the ringtone repeats
        // until the service is destroyed or started again. A ringtone that can't be read is
        // logged and its player released.
        val mp = MediaPlayer()
        try {
            mp.apply {
                setDataSource(this@RingService, ringUri)
                setAudioAttributes(attributes)
                isLooping = true
                prepare()
                start()
            }
        } catch (e: Exception) {
            Log.e("eztalk", "error in playing ringtone!", e)
            mp.release()
            // mediaPlayer is still null here, so onDestroy finds nothing to release.
            return START_NOT_STICKY
        }
        mediaPlayer = mp
        // Not restarted after the system kills it: the ring belongs to the call that started it.
        return START_NOT_STICKY
    }
}
