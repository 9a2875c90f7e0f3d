package unnamed;

/** Stand-in for the transport runtime's TransportContext builder. */
public final class EventPriorityBuilder {
    public String name;
    public byte[] extras;
    public Timestamp timestamp;

    public EventPriorityBuilder setName(String name) {
        if (name == null) throw new NullPointerException("Null backendName");
        this.name = name;
        return this;
    }

    /**
     * This build checks nothing, while the AutoValue builder throws when the backend name or
     * priority is unset.
     */
    public EventPriority build() { return new EventPriority(name, extras, timestamp); }
}
