package unnamed;

public final class Class_48c6 implements Action {
    private final MoveAction move;
    private final int index;
    private final String label;

    public Class_48c6(MoveAction move, int index, String label) {
        this.move = move;
        this.index = index;
        this.label = label;
    }

    public final void execute() {
        Class_1a17.sub_99f(this.move.owner, this.index, this.label);
    }
}
