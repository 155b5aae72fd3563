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
        Class_2e8d.sub_41().sub_363(this.firstArg, this.secondArg, this.thirdArg);
    }
}
