package unnamed;

/** Stand-in for Firebase measurement's remote config flag holding a String value. */
public final class RemoteConfig {
    /** The status codes after which an sGTM upload backs off, comma-separated. */
    public static final RemoteConfig retryCodes = new RemoteConfig("429,503");
    public String value;

    public RemoteConfig(String value) { this.value = value; }

    public Object get(Object context) { return value; }
}
