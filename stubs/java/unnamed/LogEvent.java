package unnamed;

/** Stand-in for Firebase Messaging's client event to log: its message and priority. */
public final class LogEvent {
    public final Timestamp timestamp;
    public final ProtoEvent message;

    public LogEvent(Timestamp timestamp, ProtoEvent message) {
        this.timestamp = timestamp;
        this.message = message;
    }
}
