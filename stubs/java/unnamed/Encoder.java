package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Stand-in for Firebase's ProtobufEncoder: writes the event's field 1 in protobuf wire format. */
public final class Encoder {
    public void encode(ProtoEvent event, OutputStream out) throws IOException {
        byte[] bytes = event.messageId.getBytes(StandardCharsets.UTF_8);
        out.write(0x0A);
        int n = bytes.length;
        for (; n >= 0x80; n >>>= 7) {
            out.write((n & 0x7F) | 0x80);
        }
        out.write(n);
        out.write(bytes);
    }
}
