package coroutines;

/** Stand-in for kotlin.coroutines.Continuation, the completion a suspend function is handed. */
public interface Completion {
}
