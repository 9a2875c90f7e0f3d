package companions;

/** TauriRustAPI's companion object; it has no members. */
public final class TauriRustApiCompanion {
}
