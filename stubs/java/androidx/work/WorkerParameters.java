package androidx.work;

import androidx.work.impl.utils.WorkForegroundUpdater;

import java.util.UUID;

/** Stand-in for androidx.work.WorkerParameters: the work id and its foreground updater. */
public final class WorkerParameters {
    public final UUID mId;
    public final WorkForegroundUpdater mForegroundUpdater;

    public WorkerParameters(UUID id, WorkForegroundUpdater foregroundUpdater) {
        this.mId = id;
        this.mForegroundUpdater = foregroundUpdater;
    }
}
