/*
 * Holds the one current call connection in a static field.
 */
package unnamed;

public final class CallManager {
   // Set by VoipConnectionService for every new incoming or outgoing connection.
   public static VoipConnection currentConnection;
}
