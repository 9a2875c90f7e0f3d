package com.brilanix.eztalk_app.bridge;

/** What RustAPI.initCoreApp hands the core to call back into Java (the older bridge). */
public final class JavaBridge {
}
