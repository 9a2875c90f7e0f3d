package unnamed;

/** Stand-in for Firebase measurement's sGTM row update: status and attempt for a row id. */
public final class UploadStatusUpdater {
    public final long rowId;
    public final int status;
    public final int attempt;

    public UploadStatusUpdater(long rowId, int status, int attempt) {
        this.rowId = rowId;
        this.status = status;
        this.attempt = attempt;
    }
}
