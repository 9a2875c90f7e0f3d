package com.google.firebase;

import android.content.Context;

/** Stand-in for FirebaseApp: initializeApp makes the default app once, getInstance returns it. */
public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            // In this stub the app is made without reading FirebaseOptions from resources, while
            // the library's initializeApp(Context) returns null when the app has none.
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }
}
