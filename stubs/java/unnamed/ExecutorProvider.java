package unnamed;

/** Stand-in for the transport runtime's WorkInitializer and its provider; runs counts its work. */
public final class ExecutorProvider {
    public Object executor;
    public int runs;

    public ExecutorProvider(Object executor) { this.executor = executor; }

    public Object get() { return this; }

    public synchronized void work() { runs++; }
}
