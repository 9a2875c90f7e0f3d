package unnamed;

/** Stand-in for Firebase Messaging's client event proto (MessagingClientEventExtension). */
public final class ProtoEvent {
    public final String messageId;

    public ProtoEvent(String messageId) { this.messageId = messageId; }
}
