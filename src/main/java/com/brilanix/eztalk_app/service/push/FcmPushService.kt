/*
 * Turns an FCM data message into an incoming call. The payload is parsed into peer and call
 * fields, and the core is told the call is ringing. Then either a call notification is posted (app
 * in background) or MainActivity is brought to the front with the call extras (app in foreground).
 * The first message each service instance handles also starts PushService in the foreground, and
 * token refreshes go to the core through registerPushToken.
 */
package com.brilanix.eztalk_app.service.push

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brilanix.eztalk_app.MainActivity
import com.brilanix.eztalk_app.bridge.rust.CallApi
import com.brilanix.eztalk_app.bridge.rust.CoreAppApi

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import unnamed.AppState
import unnamed.CallNotificationFactory
import unnamed.CallNotifier

class FcmPushService : FirebaseMessagingService()
{
    private val coreAppApi = CoreAppApi()
    private val callApi = CallApi()
    private var servicesStarted = false

    companion object{
        /**
         * Expects a JSON object whose first key holds an object with an info field. For example,
         * {"k":{"info":{"peer_id":7,"peer_name":"p","call_id":"c1"}}} gives peer_id=7,
         * peer_name="p" and call_id="c1". A missing field, a non-integer peer_id or an empty root
         * throws, and the caller's catch logs it.
         */
        private fun parseCallPayload(jsonString: String): Map<String, Any?> {
            val root = Json.parseToJsonElement(jsonString).jsonObject
            // 通话信息位于第一个字段下的 info 对象中
            val info = root[root.keys.first()]!!.jsonObject["info"]!!.jsonObject
            return mapOf(
                "peer_id" to info["peer_id"]!!.jsonPrimitive.int,
                "peer_name" to info["peer_name"]!!.jsonPrimitive.content,
                "call_id" to info["call_id"]!!.jsonPrimitive.content
            )
        }

        /**
         * Copies the parsed fields under the camel-case keys peerId, peerName and callId; a
         * missing value is put as a null extra.
         */
        fun putCallExtras(in_intent: Intent, data:Map<String, Any?>){
            val peerId = data["peer_id"] as Int?
            val peerName = data["peer_name"] as String?
            val callId = data["call_id"] as String?
            in_intent.putExtra("peerId", peerId)
            in_intent.putExtra("peerName", peerName)
            in_intent.putExtra("callId", callId)
        }
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("eztalk", "From: ${remoteMessage.from}")
        try{
            remoteMessage.notification?.let {
                Log.d("eztalk", "Notification: ${it.title}, ${it.body}")
            }
            Log.d("eztalk", "fcm message data: ${remoteMessage.data}")
            val data = remoteMessage.data
            // The JSON arrives as a string under the "data" key. Without that key the !! throws
            // and the catch below drops the whole message.
            val callPayload = parseCallPayload(data["data"]!!)
            // Runs before any UI step, so a failure here also skips the notification, the activity
            // and PushService.
            callApi.notifyRinging(callPayload["call_id"] as String)

            if(AppState.isInBackground) {
                Log.i("eztalk", "handle incoming call in background mode.")
                showIncomingCallNotification(callPayload)
            } else {
                Log.i("eztalk", "handle incoming call in foreground mode.")
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.putExtra("action", "")
                intent.putExtra("callType", 2)
                intent.putExtra("callState", 2)
                putCallExtras(intent, callPayload)

                startActivity(intent)
            }

            // servicesStarted lives in this instance, so a newly created FcmPushService starts
            // PushService again.
            if(!servicesStarted){
                val serviceIntent = Intent(this, PushService::class.java)
                startForegroundService(serviceIntent)
                servicesStarted = true
            }
        }catch (e: Exception){
            Log.e("eztalk", "error in handle fcm message!", e)
        }
    }

    override fun onNewToken(token: String) {
        Log.d("eztalk", "Refreshed token: $token")
        coreAppApi.registerPushToken(token)
    }

    private fun showIncomingCallNotification(data: Map<String, Any?>) {
        Log.i("eztalk", "handle incomingCall.")
        try {
            // Without the notification permission the incoming call is not shown, and nothing is
            // logged.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            val notification = CallNotificationFactory(this).create(data)
            CallNotifier(this, getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                .show(notification)
        } catch (e: Exception) {
            Log.e("eztalk", "error in build notify!", e)
            return
        }
    }
}
