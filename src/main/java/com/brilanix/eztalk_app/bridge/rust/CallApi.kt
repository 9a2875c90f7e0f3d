/*
 * Native calls into the core for calls and messages; the class's first use loads the core library.
 */
package com.brilanix.eztalk_app.bridge.rust

class CallApi {
    companion object {
        init {
            CoreLibrary.load()
        }
    }

    external fun viewMsg(peerId: Int, msgId: String)

    external fun notifyRinging(callId: String)
}
