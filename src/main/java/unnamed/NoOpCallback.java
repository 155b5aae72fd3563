package unnamed;

/**
 * Callback that does nothing, for callers that need a Class_1132 with no effect.
 */
final class NoOpCallback implements Class_1132 {

    public final void sub_e() {
    }
}
