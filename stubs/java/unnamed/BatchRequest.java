package unnamed;

import java.util.List;

/** Stand-in for Play services' TelemetryData: a config version and method invocations. */
public final class BatchRequest {
    public final int version;
    public final List<ApiSettingsBuilder> invocations;

    public BatchRequest(int version, List<ApiSettingsBuilder> invocations) {
        this.version = version;
        this.invocations = invocations;
    }
}
