/*
 * Dispatches by kind; target must be the ExecutorProvider for kind 2 and the permission controller
 * for any other kind.
 */
package unnamed;

/**
 * Kind 0: what the permission controller's postDelayedTask posts; the controller goes on to the
 * next permission. Kind 2: runs the ExecutorProvider's work.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public Object target;

    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((ExecutorProvider) target).work();
            // Returns so that kind 2 never falls through to the permission step.
            return;
        }
        ResponseDispatcher controller = (ResponseDispatcher) target;
        ((PendingRequest) controller.owner).next(controller);
    }
}
