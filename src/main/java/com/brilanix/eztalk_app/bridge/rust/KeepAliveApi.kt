/*
 * Native call that passes internet link changes to the core's keep-alive; the class's first use
 * loads the library.
 */
package com.brilanix.eztalk_app.bridge.rust

class KeepAliveApi {
    companion object {
        init {
            CoreLibrary.load()
        }
    }

    /** Tells the core's keep-alive that the internet link came up (true) or was lost (false). */
    external fun notifyNetworkChanged(connected: Boolean)
}
