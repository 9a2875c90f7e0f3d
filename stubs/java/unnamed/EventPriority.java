package unnamed;

/** Stand-in for the transport runtime's TransportContext: backend name, extras, priority. */
public final class EventPriority {
    public final String name;
    public final byte[] extras;
    public final Timestamp timestamp;

    public EventPriority(String name, byte[] extras, Timestamp timestamp) {
        this.name = name;
        this.extras = extras;
        this.timestamp = timestamp;
    }

    public static EventPriorityBuilder builder() { return new EventPriorityBuilder(); }
}
