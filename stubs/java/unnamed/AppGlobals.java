package unnamed;

import android.content.Context;

/** Stand-in for Firebase's app initialisation (FirebaseApp.initializeApp): it makes the default app once. */
public final class AppGlobals {
    static AppGlobals defaultApp;

    public static synchronized AppGlobals initialize(Context context) {
        if (defaultApp == null) {
            defaultApp = new AppGlobals();
        }
        return defaultApp;
    }
}
