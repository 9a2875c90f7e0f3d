package com.google.firebase.messaging;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for FCM's FirebaseMessaging. Google's push server can't be had: the token is made on
 * this machine, once per instance. `initExecutor` is the executor the token is fetched on.
 */
public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    public final ScheduledThreadPoolExecutor initExecutor = new ScheduledThreadPoolExecutor(1, runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Messaging");
        thread.setDaemon(true);
        return thread;
    });
    private String token;

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        Objects.requireNonNull(app);
        // In this stub one instance serves every FirebaseApp passed in, while the library keeps
        // one instance for each app.
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Blocks until the token is there. */
    public synchronized String blockingGetToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
