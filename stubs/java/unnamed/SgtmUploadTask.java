package unnamed;

/** Stand-in for Firebase measurement's sGTM upload task, bound to its app component. */
public final class SgtmUploadTask {
    public Object component;

    public void ensureOpen() {
        if (component == null) throw new IllegalStateException("Not initialized");
    }
}
