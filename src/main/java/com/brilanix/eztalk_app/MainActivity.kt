/*
 * Hosts the native UI and translates incoming intents into calls on the Rust bridge. When a
 * notification intent carries an accept, answer or view action, it becomes either a JSON payload
 * for the call view or a message-view call. onCreate runs setup in a fixed order: it first styles
 * the system bars, then builds the permission dispatcher and a delayed startup task, then handles
 * the launch intent, and finally starts event collection in mainScope. The static handleEvent
 * creates, refreshes or releases the single videoView overlay for each event kind. onDestroy tears
 * these down again.
 */
package com.brilanix.eztalk_app

import android.app.NativeActivity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController

import com.brilanix.eztalk_app.bridge.rust.CallApi
import com.brilanix.eztalk_app.bridge.rust.CoreAppApi
import com.brilanix.eztalk_app.data.model.EventData
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.AppCallbacks
import unnamed.EventCollector
import unnamed.OverlayUpdate
import unnamed.PendingRequest
import unnamed.RequestState
import unnamed.ResponseDispatcher
import unnamed.StartupTask
import unnamed.SystemBarsController
import unnamed.SystemBarsControllerV35
import unnamed.VideoOverlay

class MainActivity : NativeActivity() {

    @JvmField
    val coreApi = CoreAppApi()

    @JvmField
    val callApi = CallApi()

    lateinit var permissionController: ResponseDispatcher

    @JvmField
    var videoView: VideoOverlay? = null

    fun handleIntentAction(intent: Intent) {
        // An intent with no "action" extra is ignored, and so is any action value not matched
        // below.
        val action = intent.getStringExtra("action") ?: return

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        when (action) {

            "accept" -> {
                // The accept path requires callId, because !! throws if the extra is missing. The
                // answer path instead passes a null callId through as JSON null.
                val callId = intent.getStringExtra("callId")!!
                // peerId falls back to 0 when the extra is absent.
                val peerId = intent.getIntExtra("peerId", 0)
                val peerName = intent.getStringExtra("peerName")
                val args = mapOf(
                    "action" to action,
                    "call_id" to callId,
                    "peer_id" to peerId,
                    "peer_name" to peerName,
                )
                // The Kotlin adapter factory is added ahead of Moshi's built-in ones, so it is
                // consulted first for every type.
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                // serializeNulls keeps null entries rather than dropping them, so a missing
                // peerName still produces a key. For example, it yields
                // {"action":"accept","call_id":"c1","peer_id":0,"peer_name":null}, with the keys
                // in mapOf order.
                val json = moshi.adapter(Map::class.java).serializeNulls().toJson(args)
                coreApi.showView("call", json)
                // Only accept clears notification 1001 and broadcasts STOP_RING. The answer branch
                // sends the same payload but leaves the notification and ringing untouched.
                notificationManager.cancel(1001)
                this.sendBroadcast(Intent("STOP_RING"))
            }

            "answer" -> {
                val callId = intent.getStringExtra("callId")
                val peerId = intent.getIntExtra("peerId", 0)
                val peerName = intent.getStringExtra("peerName")
                val args = mapOf(
                    "action" to action,
                    "call_id" to callId,
                    "peer_id" to peerId,
                    "peer_name" to peerName,
                )
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val json = moshi.adapter(Map::class.java).serializeNulls().toJson(args)
                coreApi.showView("call", json)
            }

            "view" -> {
                // A missing notifyId defaults to 0, and in that case cancel(0) is issued.
                val id = intent.getIntExtra("notifyId", 0)
                val peer = intent.getIntExtra("peerId", 0)
                // The view action requires msgId, because !! throws when the extra is absent.
                val msgId = intent.getStringExtra("msgId")!!
                notificationManager.cancel(id)
                callApi.viewMsg(peer, msgId)
            }

        }
    }

    /**
     * setIntent is not called here, so getIntent keeps returning the launch intent and only this
     * call sees the new one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.handleIntentAction(intent)
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                window.setDecorFitsSystemWindows(true)
            } else {
                // Below API 35, the LAYOUT_STABLE flag is cleared from the legacy visibility bits
                // before the window is told to fit system windows.
                window.decorView.apply {
                    systemUiVisibility =
                        systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv()
                }
                window.setDecorFitsSystemWindows(true)
            }

            window.decorView.setBackgroundColor(Color.BLACK)

            // makes sure the decor view is installed before the bars controller is built
            window.decorView
            // The wrapper type depends on the SDK level, and the rest of the block only uses its
            // window and insetsController.
            val barsController =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    SystemBarsControllerV35(window)
                } else {
                    SystemBarsController(window)
                }
            val barsWindow = barsController.window
            val insetsController = barsController.insetsController
            // Each light-bar flag is cleared in two places, the legacy systemUiVisibility bits and
            // the insets controller. Passing 0 with a mask to setSystemBarsAppearance clears just
            // that bit, so the status bar icons stay light on the black background.
            barsWindow.decorView.apply {
                systemUiVisibility =
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            @Suppress("DEPRECATION")
            insetsController.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
            barsWindow.decorView.apply {
                systemUiVisibility =
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            @Suppress("DEPRECATION")
            insetsController.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )

            // If the content view cannot be found, the safe call skips installing the insets
            // listener.
            findViewById<ViewGroup?>(android.R.id.content)?.setOnApplyWindowInsetsListener(AppCallbacks(25))
        }


        // This property is lateinit and assigned only here. onActivityResult and
        // onRequestPermissionsResult read it, so it must be set before either of them runs.
        this.permissionController = ResponseDispatcher(3).apply {
            payload = this@MainActivity
            extra = RequestState.IDLE
            owner = PendingRequest(3).apply {
                activity = this@MainActivity
            }
        }

        val handler = Handler(Looper.getMainLooper())
        val timeoutTask = StartupTask(15).apply {
            activity = this@MainActivity
        }
        // The task runs once on the main looper, 1000 ms after onCreate.
        handler.postDelayed(timeoutTask, 1000)

        // This handles the intent that launched the activity. Later intents arrive through
        // onNewIntent.
        handleIntentAction(intent)

        // The collector runs on the main dispatcher and stops when lifecycleJob is cancelled.
        mainScope.launch(block = EventCollector(this))
    }

    /**
     * It is declared below onCreate but initialized in the constructor, so mainScope already
     * exists when onCreate launches into it.
     */
    @JvmField
    val lifecycleJob = Job()

    /**
     * Coroutines in this scope end when lifecycleJob is cancelled in onDestroy.
     */
    @JvmField
    val mainScope = CoroutineScope(Dispatchers.Main + lifecycleJob)


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("eztalk", "onActivityResult $requestCode $resultCode $data")
        // Activity results and permission results both end up in the same postDelayedTask call.
        permissionController.postDelayedTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The core is told the UI is gone before coroutines are cancelled and the overlay is
        // released. videoView is then cleared so that no released overlay stays reachable.
        coreApi.notifyUiDrop()
        lifecycleJob.cancel()
        videoView?.release()
        videoView = null
        Log.i("eztalk", "activity destroyed.")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i("eztalk", "onRequestPermissionsResult $requestCode $permissions $grantResults")
        permissionController.postDelayedTask()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        const val DEFAULT_INT: Int = 0

        @JvmStatic
        fun handleEvent(activity: MainActivity, event: EventData) {
            when (event.kind) {
                "VideoToggled" -> {
                    // "args" must contain a Boolean "flag". A missing args map or a non-Boolean
                    // value throws at this line.
                    val flag = event.args!!["flag"] as Boolean
                    if (flag) {
                        // An overlay is created only on the first true toggle, and later true
                        // toggles reuse it. In both cases OverlayUpdate(2) is posted to the host's
                        // UI thread.
                        if (activity.videoView == null) {
                            activity.videoView = VideoOverlay(7).apply { host = activity }
                        }
                        activity.videoView?.let {
                            (it.host as MainActivity).runOnUiThread(OverlayUpdate(2).apply { overlay = it })
                        }
                    } else {
                        // A false toggle releases the overlay and clears the reference, so the
                        // next true toggle builds a new one.
                        activity.videoView?.release()
                        activity.videoView = null
                    }
                    Log.i("eztalk", "video toggled to $flag.")
                }

                "VideoRectChanged" -> {
                    // Rect changes post OverlayUpdate(1) only while an overlay exists. Otherwise
                    // they are dropped.
                    activity.videoView?.let {
                        (it.host as MainActivity).runOnUiThread(OverlayUpdate(1).apply { overlay = it })
                    }
                }

                "CallEnded" -> {
                    // Cleared so a later toggle builds a new overlay instead of reusing a released one.
                    activity.videoView?.release()
                    activity.videoView = null
                }

                else -> {}
            }
        }
    }
}
