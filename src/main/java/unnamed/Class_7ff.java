package unnamed;

final class Class_7ff implements Action {
    private final FarmScreen owner;

    Class_7ff(FarmScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        FarmScreen.startActionOf(this.owner, (byte) 1, -1);
    }
}
