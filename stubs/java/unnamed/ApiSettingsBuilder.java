package unnamed;

/** Stand-in for Play services' MethodInvocation telemetry entry. */
public final class ApiSettingsBuilder {
    public final int methodKey, statusCode, connectionStatusCode, serviceId, latencyMillis;
    public final long startTimeMillis, endTimeMillis;
    public final String callingModuleId, callingEntryPoint;

    public ApiSettingsBuilder(int methodKey, int statusCode, int connectionStatusCode, long startTimeMillis,
            long endTimeMillis, String callingModuleId, String callingEntryPoint, int serviceId, int latencyMillis) {
        this.methodKey = methodKey;
        this.statusCode = statusCode;
        this.connectionStatusCode = connectionStatusCode;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.callingModuleId = callingModuleId;
        this.callingEntryPoint = callingEntryPoint;
        this.serviceId = serviceId;
        this.latencyMillis = latencyMillis;
    }
}
