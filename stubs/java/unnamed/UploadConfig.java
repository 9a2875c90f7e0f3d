package unnamed;

/** Stand-in for Firebase measurement's upload config flags. */
public final class UploadConfig {
    public boolean batching;

    public boolean isBatchingEnabled() { return batching; }
}
