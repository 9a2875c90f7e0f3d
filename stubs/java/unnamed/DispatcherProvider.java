package unnamed;

import java.util.concurrent.Executor;

/** Stand-in for the transport runtime's scheduler provider; also holds the coroutines main dispatcher. */
public final class DispatcherProvider {
    /** kotlinx.coroutines' main dispatcher, under a lost name (MainActivity's scope runs on it). */
    public static final kotlinx.coroutines.MainCoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getMain();
    public final Executor executor;

    public DispatcherProvider(Executor executor) { this.executor = executor; }

    public Object get() { return new Dispatchers(executor); }
}
