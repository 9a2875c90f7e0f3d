package unnamed;

/** Stand-in for Firebase measurement's server-side tagging (sGTM) upload callback. */
public interface SgtmResultCallback {
    void onSgtmUploadResult(int responseCode, Throwable error, byte[] responseBody);
}
