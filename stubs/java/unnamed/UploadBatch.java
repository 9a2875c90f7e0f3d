package unnamed;

/** Stand-in for Firebase measurement's queued upload batch, known by its row id. */
public final class UploadBatch {
    public final long id;

    public UploadBatch(long id) { this.id = id; }
}
