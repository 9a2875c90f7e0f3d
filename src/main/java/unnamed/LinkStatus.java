/*
 * Three link states, of which NetworkWatcher itself only ever sets CONNECTED and DISCONNECTED.
 */
package unnamed;

/** The internet link as NetworkWatcher last reported it to the core. */
public enum LinkStatus {
    INITIAL,
    CONNECTED,
    DISCONNECTED
}
