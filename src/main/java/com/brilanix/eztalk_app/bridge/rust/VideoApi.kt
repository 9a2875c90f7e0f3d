/*
 * Native calls that VideoOverlay uses to attach its frame receiver and to place its layer; the
 * class's first use loads the library.
 */
package com.brilanix.eztalk_app.bridge.rust

import com.brilanix.eztalk_app.bridge.java.VideoCallback

class VideoApi {
    companion object {
        init {
            CoreLibrary.load()
        }
    }

    /** The core delivers frames to this callback; null detaches it. */
    external fun setupVideoCallback(callback: VideoCallback?)

    /** Where the core puts the video, as {left, top, width, height} in pixels, or null for the whole screen. */
    external fun videoRect(): IntArray?
}
