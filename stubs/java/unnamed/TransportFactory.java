package unnamed;

/** Stand-in for the transport runtime's wall clock (kind 13). */
public final class TransportFactory {
    public final int kind;

    public TransportFactory(int kind) { this.kind = kind; }

    public long getTime() { return System.currentTimeMillis(); }
}
