/*
 * Action that builds and runs a fresh OpenListAction each time it executes.
 */
package unnamed;

final class ContinueAction implements Action {
    public final void execute() {
        new OpenListAction().execute();
    }
}
