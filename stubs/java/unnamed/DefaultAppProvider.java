package unnamed;

/** Stand-in for FirebaseApp.getInstance(): the default app, once AppGlobals.initialize has made it. */
public final class DefaultAppProvider {
    public static AppGlobals get() {
        synchronized (AppGlobals.class) {
            if (AppGlobals.defaultApp == null) {
                throw new IllegalStateException("Default app is not initialized in this process");
            }
            return AppGlobals.defaultApp;
        }
    }
}
