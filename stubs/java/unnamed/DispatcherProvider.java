package unnamed;

import java.util.concurrent.Executor;

/** Stand-in for the transport runtime's scheduler provider. */
public final class DispatcherProvider {
    public final Executor executor;

    public DispatcherProvider(Executor executor) { this.executor = executor; }

    public Object get() { return new Dispatchers(executor); }
}
