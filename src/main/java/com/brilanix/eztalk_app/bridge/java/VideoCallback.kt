/*
 * Callback the core calls with each encoded H.264 frame and its size.
 */
package com.brilanix.eztalk_app.bridge.java

/** The core's way to hand H.264 frames to Java. */
interface VideoCallback {
    fun onFrameReceived(data: ByteArray, timestamp: Long, isKey: Boolean, width: Int, height: Int)
}
