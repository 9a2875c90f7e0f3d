/*
 * Handles the accept and reject actions of an incoming-call notification. It clears that
 * notification, checks that a peer id came with the intent, and then either accepts the call and
 * brings MainActivity to the front, or stops the ringing and rejects the call through RustAPI.
 */
package com.brilanix.eztalk_app.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.brilanix.eztalk_app.MainActivity
import com.brilanix.eztalk_app.bridge.RustAPI

class AnswerReceiver : BroadcastReceiver() {

    private val rustApi: RustAPI by lazy { RustAPI() }

    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is cancelled before any checks, so it is cleared even when the intent
        // is then ignored.
        notificationManager.cancel(NOTIFY_ID)
        val action = intent.getStringExtra("action")
        val peerId = intent.getIntExtra("peerId", DEFAULT_PEER_ID)
        val callId = intent.getStringExtra("callId")

        // A missing "peerId" extra reads as 0, so such intents stop here.
        if (peerId == DEFAULT_PEER_ID) {
            return
        }

        if (action == "accept") {
            Log.e("eztalk", "accept call.")
            rustApi.acceptCall(peerId, callId ?: "")
            val startIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            context.startActivity(startIntent)
        } else if (action == "reject") {
            // Setting the package keeps the STOP_RING broadcast inside this app.
            val stopRing = Intent("STOP_RING").apply {
                `package` = context.packageName
            }
            context.sendBroadcast(stopRing)
            Log.i("eztalk", "reject call.")
            rustApi.rejectCall(peerId, callId ?: "")
        }
    }

    companion object {
        private const val NOTIFY_ID = 1001
        private const val DEFAULT_PEER_ID = 0
    }
}
