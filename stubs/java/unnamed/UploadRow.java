package unnamed;

/** Stand-in for Firebase measurement's sGTM upload queue row. */
public final class UploadRow {
    public long rowId;
    public int attempt;
}
