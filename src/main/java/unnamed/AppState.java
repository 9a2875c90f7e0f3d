/*
 * Static flags read and written from several threads; volatile makes each write visible to the
 * next read on another thread.
 */
package unnamed;

/**
 * Process-wide state. isInBackground follows the process lifecycle (AppStateObserver); until an
 * activity starts the app counts as in the background. callChannelId is the channel incoming-call
 * notifications are posted on.
 */
public final class AppState {
    public static volatile boolean isInBackground = true;
    public static volatile String callChannelId = "fcm_channel";
}
