package unnamed;

/** Stand-in for the transport runtime's uploader provider. */
public final class SchedulerProvider {
    public Object get() { return new ClockSource(); }
}
