/*
 * Broadcast receiver whose action is chosen by kind and applied to the service it was built with.
 */
package unnamed;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final Service target;

    public ActionReceiver(int kind, Service target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kind 1 is RingService's STOP_RING receiver: the ringer service stops itself.
        switch (kind) {
            // Any other kind receives the broadcast and does nothing.
            case 1:
                target.stopSelf();
                break;
        }
    }
}
