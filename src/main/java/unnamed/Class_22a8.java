package unnamed;

public final class Class_22a8 implements Action {
    private final Unit player;

    public Class_22a8(Unit player) {
        this.player = player;
    }

    public final void execute() {
        ServerRequests.getInstance().sendFlag(this.player.var_5a, false);
    }
}
