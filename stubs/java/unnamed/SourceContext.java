package unnamed;

/** Stand-in for the transport runtime's Encoding: the name of a payload's format. */
public final class SourceContext {
    public final String name;

    public SourceContext(String name) { this.name = name; }
}
