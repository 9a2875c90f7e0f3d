package unnamed;

/** Stand-in for the transport runtime's event Priority an event carries. */
public final class Timestamp {
}
