package unnamed;

import android.content.Context;

/** Stand-in for Play services' TelemetryLogging.getClient. */
public final class ApiFactory {
    public static UploadClient createClient(Context context, ApiOptions options) { return new UploadClient(options); }
}
