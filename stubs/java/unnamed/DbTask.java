package unnamed;

/** Stand-in for Firebase measurement's database task: kind 9 writes an sGTM row's status. */
public final class DbTask implements Runnable {
    public final int kind;
    public Object payload;
    public Object extra;
    public Object owner;

    public DbTask(int kind) { this.kind = kind; }

    @Override
    public void run() {
        UploadStatusUpdater updater = (UploadStatusUpdater) owner;
        TaskScheduler scheduler = (TaskScheduler) payload;
        synchronized (scheduler.rows) {
            scheduler.rows.put(updater.rowId, updater);
        }
        ((TaskHandle) extra).complete(updater);
    }
}
