package unnamed;

/** Stand-in for the transport runtime's EventInternal: an encoded event with its times. */
public final class EventRecord {
    public final String transportName;
    public final EncodedPayload encodedPayload;
    public final long eventMillis;
    public final long uptimeMillis;

    EventRecord(String transportName, EncodedPayload encodedPayload, long eventMillis, long uptimeMillis) {
        this.transportName = transportName;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
    }
}
