package unnamed;

/** Stand-in for the transport runtime's scheduling lambda: kind 1 hands an event to its scheduler. */
public final class DispatchTask implements Runnable {
    public final int kind;
    public Object target;
    public Object context;
    public Object record;

    public DispatchTask(int kind) { this.kind = kind; }

    @Override
    public void run() {
        ((Dispatchers) target).schedule((EventPriority) context, (EventRecord) record);
    }
}
