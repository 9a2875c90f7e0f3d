/*
 * Routes a permission dialog button to its handler; target must be set to the type its kind
 * expects, or the cast throws.
 */
package unnamed;

import android.content.DialogInterface;

/** Kind 0: "去开启", target the DialogResult. Kind 1: "取消", target the controller, which goes on. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public Object target;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            ((DialogResult) target).request();
        } else {
            // Declining skips this permission: the walk resumes after the state held in
            // controller.extra.
            ResponseDispatcher controller = (ResponseDispatcher) target;
            ((PendingRequest) controller.owner).next(controller);
        }
    }
}
