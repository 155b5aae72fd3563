/*
 * Keeps three integers given at construction and, when executed, passes them in the same order to
 * ServerRequests.sendTriple.
 */
package unnamed;

final class ServerCallAction implements Action {
    private final int firstArg;
    private final int secondArg;
    private final int thirdArg;

    ServerCallAction(int firstArg, int secondArg, int thirdArg) {
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    public final void execute() {
        ServerRequests.getInstance().sendTriple(this.firstArg, this.secondArg, this.thirdArg);
    }
}
