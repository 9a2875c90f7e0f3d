/*
 * Starts the permission walk; the controller's owner must be a PendingRequest and its extra must
 * already hold a RequestState, or the casts fail.
 */
package unnamed;

import com.brilanix.eztalk_app.MainActivity;

/** Posted once by MainActivity.onCreate: starts the permission controller's walk. */
public final class StartupTask implements Runnable {
    public final int kind;
    public MainActivity activity;

    public StartupTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        ResponseDispatcher controller = activity.permissionController;
        ((PendingRequest) controller.owner).next(controller);
    }
}
