package companions;

/** RustAPI's companion object; it has no members. */
public final class RustApiCompanion {
}
