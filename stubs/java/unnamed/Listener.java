package unnamed;

/** Stand-in for javax.inject's Provider as Dagger's generated factories use it. */
public interface Listener {
    Object get();
}
