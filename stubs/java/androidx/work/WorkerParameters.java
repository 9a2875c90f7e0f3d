package androidx.work;

import java.util.UUID;

import foreground.ForegroundStarter;

/** Stand-in for androidx.work.WorkerParameters: the work id and its foreground updater. */
public final class WorkerParameters {
    public final UUID a;
    public final ForegroundStarter d;

    public WorkerParameters(UUID id, ForegroundStarter foregroundUpdater) {
        this.a = id;
        this.d = foregroundUpdater;
    }
}
