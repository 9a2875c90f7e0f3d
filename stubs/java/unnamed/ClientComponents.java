package unnamed;

/** Stand-in for the transport runtime: its clocks, scheduler and uploader. */
public final class ClientComponents {
    public TransportFactory eventClock;
    public ClockFactory uptimeClock;
    public Dispatchers dispatchers;
    public ClockSource clockSource;
}
