/*
 * Loads the native core library once, the first time a bridge class's companion touches this
 * object.
 */
package com.brilanix.eztalk_app.bridge.rust

/**
 * Loads eztalk_app_lib once for the bridge classes. As in RustAPI, a failed load is only printed,
 * and a native method called afterwards throws UnsatisfiedLinkError.
 */
internal object CoreLibrary {
    init {
        try {
            System.loadLibrary("eztalk_app_lib")
        } catch (e: UnsatisfiedLinkError) {
            println("Native library not found, skipping load. " + e.message)
        } catch (e: Exception) {
            println("Error loading library: " + e.message)
        }
    }

    /**
     * The body is empty: calling it only forces the object's initializer, which runs at most once,
     * and that loads the library.
     */
    fun load() {}
}
