package unnamed;

/** Stand-in for the transport runtime's EncodedPayload: bytes and their encoding. */
public final class EncodedPayload {
    public final SourceContext encoding;
    public final byte[] bytes;

    public EncodedPayload(SourceContext encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
