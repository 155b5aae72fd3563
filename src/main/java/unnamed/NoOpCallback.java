package unnamed;

/**
 * Callback that does nothing, for callers that need a Action with no effect.
 */
final class NoOpCallback implements Action {

    public final void execute() {
    }
}
