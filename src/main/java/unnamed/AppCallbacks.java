/*
 * Two framework listeners in one class, told apart by kind: one routes the push token task's
 * result to the core, and the other turns window insets into view padding.
 */
package unnamed;

import android.graphics.Insets;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import com.brilanix.eztalk_app.bridge.rust.CoreAppApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Kind 6: the push token task's listener; a fetched token goes to the core, a failure is logged.
 * Kind 25: MainActivity's insets listener; it pads the content view by the system bars.
 */
public final class AppCallbacks implements OnCompleteListener, View.OnApplyWindowInsetsListener {
    public final int kind;

    public AppCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            Log.e("eztalk", "fetch push token failed!", task.getException());
            return;
        }
        // The successful result is cast to String and passed to the core through a new CoreAppApi
        // instance.
        new CoreAppApi().registerPushToken((String) task.getResult());
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        // E.g. a 24 px status bar and a 48 px navigation bar give top padding 24 and bottom
        // padding 48, so the content sits between them.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // The insets are returned as they came, so they are still passed on to child views.
        return insets;
    }
}
