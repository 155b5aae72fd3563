package unnamed;

final class ServerCallAction implements Class_1132 {
    private final int firstArg;
    private final int secondArg;
    private final int thirdArg;

    ServerCallAction(int firstArg, int secondArg, int thirdArg) {
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    public final void sub_e() {
        ServerRequests.getInstance().sendTriple(this.firstArg, this.secondArg, this.thirdArg);
    }
}
