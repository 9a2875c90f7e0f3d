/*
 * A self-managed telecom connection for one call id: answering makes it active, while rejecting or
 * hanging up records a cause and destroys it, with each step logged.
 */
package unnamed;

import android.telecom.Connection;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.util.Log;

public final class VoipConnection extends Connection {
   public final ConnectionService connectionService;
   public final String callId;

   public VoipConnection(ConnectionService connectionService, String callId) {
      this.connectionService = connectionService;
      this.callId = callId;
      // Self-managed means the app, not the system's call screens, provides the call UI.
      this.setConnectionProperties(PROPERTY_SELF_MANAGED);
      this.setAudioModeIsVoip(true);
   }

   @Override
   public final void onAnswer() {
      Log.i("eztalk", "answer call " + this.callId);
      this.setActive();
   }

   @Override
   public final void onReject() {
      Log.i("eztalk", "reject call " + this.callId);
      // REJECTED here and LOCAL on hang-up tell telecom whether the call was declined or ended by
      // this side.
      this.setDisconnected(new DisconnectCause(DisconnectCause.REJECTED));
      // The cause is set before destroy, so telecom learns why the connection ended before it is
      // freed.
      this.destroy();
   }

   @Override
   public final void onDisconnect() {
      Log.i("eztalk", "disconnect call " + this.callId);
      this.setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
      this.destroy();
   }
}
