/*
 * Carries events from the core into Kotlin and calls from Kotlin into the core: sendEvent turns
 * the core's JSON into a flat map and emits it on the shared events flow, and the native methods
 * run after the companion's init has loaded the library.
 */
package com.brilanix.eztalk_app.bridge.rust

import com.brilanix.eztalk_app.data.model.EventData

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

class CoreAppApi {
    companion object {
        init {
            CoreLibrary.load()
        }

        /** The events the core sends; each collecting EventCollector gets every one. */
        @JvmField
        val events = MutableSharedFlow<EventData>(extraBufferCapacity = 64)

        /**
         * The core's way into Java for an event: its kind and its args as a JSON object, or null.
         * JSON strings, booleans and numbers arrive as String, Boolean and Long or Double.
         */
        @JvmStatic
        fun sendEvent(kind: String, argsJson: String?) {
            // A null argsJson gives null args; malformed JSON or a top level that is not an object
            // throws out of sendEvent, and nothing is emitted.
            val args = argsJson?.let { json ->
                Json.parseToJsonElement(json).jsonObject.mapValues { (_, value) ->
                    when {
                        value is JsonNull -> null
                        // Nested objects and arrays are kept as JsonElement rather than converted.
                        value !is JsonPrimitive -> value
                        // Quoted values stay strings, so "42" arrives as String; for bare values
                        // boolean is tried before the numbers, so 3, 1.5 and true become 3L, 1.5
                        // and true, and a number too big for Long falls through to Double.
                        value.isString -> value.content
                        else -> value.booleanOrNull ?: value.longOrNull ?: value.doubleOrNull
                    }
                }
            }
            // tryEmit never suspends: with no collector the event is dropped, and with collectors
            // it returns false, which is ignored, once a slow collector has left all 64 extra
            // buffer slots full.
            events.tryEmit(EventData(kind, args))
        }
    }

    external fun showView(name: String, argsJson: String)

    external fun notifyUiDrop()

    /**
     * AppCallbacks calls this with the token once the token task succeeds.
     */
    external fun registerPushToken(token: String)

    /** true when the process comes to the foreground, false when it goes to the background. */
    external fun notifyAppStatus(active: Boolean)
}
