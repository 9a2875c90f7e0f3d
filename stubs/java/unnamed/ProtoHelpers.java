package unnamed;

/** Stand-in for Firebase Messaging's ProtoEncoderDoNotUse: the shared encoder. */
public final class ProtoHelpers {
    public static final Encoder encoder = new Encoder();
}
