/*
 * Advances the permission walk stored in the controller, by at most one dialog per call.
 */
package unnamed;

import com.brilanix.eztalk_app.MainActivity;

/** The permission controller's walk: it asks for the next missing permission, until none is left. */
public final class PendingRequest {
    public final int kind;
    public MainActivity activity;

    public PendingRequest(int kind) {
        this.kind = kind;
    }

    public void next(ResponseDispatcher controller) {
        RequestState[] states = RequestState.values();
        // Resumes after the state in controller.extra: from IDLE it checks NOTIFICATIONS, then
        // EXACT_ALARM, then DONE.
        for (int i = ((RequestState) controller.extra).ordinal() + 1; i < states.length; i++) {
            RequestState state = states[i];
            // Each visited state is stored before it is checked, so the next call starts after it;
            // when nothing is missing the loop ends with extra at DONE and no dialog.
            controller.extra = state;
            if (state.isMissing(activity)) {
                DialogResult result = new DialogResult();
                result.activity = activity;
                result.state = state;
                controller.showDialog(state.title, state.message, result);
                // Returns with the dialog up; "取消" through DialogClickListener or a posted
                // TaskRunnable calls next again.
                return;
            }
        }
    }
}
