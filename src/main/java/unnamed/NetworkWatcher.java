/*
 * Keeps the set of networks with internet and reports only the edges to the core; synchronized
 * methods keep the set and status consistent across callback threads.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.brilanix.eztalk_app.bridge.rust.KeepAliveApi;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the networks with internet. The core's keep-alive is told when the first one comes up and
 * when the last one is lost.
 */
public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public KeepAliveApi keepAliveApi;
    public LinkStatus status;
    /**
     * A set, so a repeated onAvailable for the same network counts once.
     */
    private final Set<Network> networks = new HashSet<>();

    @Override
    public synchronized void onAvailable(Network network) {
        networks.add(network);
        // E.g. when wifi and then cellular come up, only wifi's arrival sends true.
        if (status != LinkStatus.CONNECTED) {
            status = LinkStatus.CONNECTED;
            keepAliveApi.notifyNetworkChanged(true);
        }
    }

    @Override
    public synchronized void onLost(Network network) {
        networks.remove(network);
        // Losing wifi while cellular remains leaves the set non-empty, so false goes out only when
        // cellular is lost too.
        if (networks.isEmpty() && status == LinkStatus.CONNECTED) {
            status = LinkStatus.DISCONNECTED;
            keepAliveApi.notifyNetworkChanged(false);
        }
    }
}
