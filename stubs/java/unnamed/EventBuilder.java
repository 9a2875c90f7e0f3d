package unnamed;

import java.util.Map;

/** Stand-in for the transport runtime's EventInternal builder. */
public final class EventBuilder {
    public Map<String, String> metadata;
    public long eventMillis;
    public long uptimeMillis;
    public String transportName;
    public EncodedPayload encodedPayload;
    public Integer code;

    public EventRecord build() {
        // Only the name and payload are checked here, and metadata and code never reach the
        // record. The AutoValue builder also rejects an unset event time, uptime or metadata.
        if (transportName == null || encodedPayload == null) throw new IllegalStateException("Missing required properties");
        return new EventRecord(transportName, encodedPayload, eventMillis, uptimeMillis);
    }
}
