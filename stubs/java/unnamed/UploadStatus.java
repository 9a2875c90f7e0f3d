package unnamed;

/** Stand-in for Firebase measurement's sGTM upload status, stored by code. */
public enum UploadStatus {
    SUCCESS(1), BACKOFF(2), FAILURE(3);

    public final int code;

    UploadStatus(int code) { this.code = code; }
}
