/*
 * Receives Firebase push messages that announce incoming calls and hands them to the Rust layer
 * and the UI. onMessageReceived parses the JSON in the "data" entry into a map of peer id, peer
 * name and call id, and tells RustAPI the phone is ringing. If the app is in the background, it
 * builds and shows a call notification from that map. Otherwise it opens MainActivity directly
 * with the call details. It then starts PushService once per service instance. onNewToken passes
 * refreshed push tokens to RustAPI.
 */
package com.brilanix.eztalk_app.service.push

import android.app.NotificationManager
import android.content.Intent
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brilanix.eztalk_app.MainActivity
import com.brilanix.eztalk_app.bridge.RustAPI

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import unnamed.AppState
import unnamed.CallNotificationFactory
import unnamed.CallNotifier

class MyFcmService : FirebaseMessagingService() {
    private val rustApi: RustAPI = RustAPI()
    private var foregroundServiceStarted = false

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("eztalk", "From: ${remoteMessage.from}")

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d("eztalk", "Notification: ${it.title}, ${it.body}")
        }
        Log.d("eztalk", "Data: ${remoteMessage.data}")
        // The "data" field holds a JSON string. A missing field or key here is logged and the
        // message dropped, so nothing below runs, not even notifyRinging.
        val params = try {
            val data = Json.decodeFromString<JsonElement>(remoteMessage.data["data"]!!).jsonObject
            // The payload wraps the call info under its first key.
            val entry = data[data.keys.first()]!!.jsonObject
            val info = entry["info"]!!.jsonObject
            mapOf(
                "peer_id" to info["peer_id"]!!.jsonPrimitive.int,
                "peer_name" to info["peer_name"]!!.jsonPrimitive.content,
                "call_id" to info["call_id"]!!.jsonPrimitive.content,
            )
        } catch (e: Exception) {
            Log.e("eztalk", e.toString())
            return
        }
        // The map above always stores peer_id as an Int and call_id as a String, so these casts
        // match what was put in.
        val peerID = params["peer_id"] as Int
        val callID = params["call_id"] as String
        rustApi.notifyRinging(peerID, callID)

        // The app's background state decides the path: in the background the user sees a
        // notification, in the foreground the activity opens at once.
        if (AppState.isInBackground) {
            Log.i("eztalk", "handle incoming call in background mode.")
            Log.i("eztalk", "handle incomingCall.")
            try {
                val notification = CallNotificationFactory(this).create(params)
                CallNotifier(this, getSystemService(NOTIFICATION_SERVICE) as NotificationManager).show(notification)
            } catch (e: Exception) {
                Log.e("eztalk", e.toString())
            }
        } else {
            Log.i("eztalk", "handle incoming call in foreground mode.")
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                // The extra keys match those on the answer intent. The action is left empty, and
                // notifyId is -1 because this branch posts no notification.
                putExtra("action", "")
                putExtra("peerId", params["peer_id"] as Int?)
                putExtra("peerName", params["peer_name"] as String?)
                putExtra("callId", params["call_id"] as String?)
                putExtra("notifyId", -1)
            }
            startActivity(intent)
        }

        try {
            // The flag belongs to this service instance. It is set only after
            // startForegroundService returns, so a failed start is tried again on the next
            // message.
            if (!foregroundServiceStarted) {
                val intent = Intent(this, PushService::class.java)
                startForegroundService(intent)
                foregroundServiceStarted = true
            }
        } catch (e: Exception) {
            Log.e("eztalk", e.toString())
        }
    }

    override fun onNewToken(token: String) {
        Log.d("eztalk", "Refreshed token: $token")
        // Every refreshed token is handed to the Rust layer so it can register it for push
        // delivery.
        rustApi.registerPushToken(token)
    }
}
