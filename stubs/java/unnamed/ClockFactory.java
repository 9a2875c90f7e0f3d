package unnamed;

import android.os.SystemClock;

/** Stand-in for the transport runtime's uptime clock (kind 12). */
public final class ClockFactory {
    public final int kind;

    public ClockFactory(int kind) { this.kind = kind; }

    public long getTime() { return SystemClock.elapsedRealtime(); }
}
