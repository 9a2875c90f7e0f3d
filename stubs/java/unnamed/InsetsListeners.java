package unnamed;

import android.view.View;

/** Stand-in for androidx core's ViewCompat.setOnApplyWindowInsetsListener. */
public final class InsetsListeners {
    public static void set(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
