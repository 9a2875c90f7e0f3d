package unnamed;

/** Stand-in for Play services' TelemetryLoggingOptions. */
public final class ApiOptions {
    public String instanceName;
}
