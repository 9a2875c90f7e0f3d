package unnamed;

/** Stand-in for the transport runtime's uploader the runtime holds. */
public final class ClockSource {
}
