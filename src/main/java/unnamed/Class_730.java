package unnamed;

public final class Class_730 implements Action {
    private final Unit player;

    public Class_730(Unit player) {
        this.player = player;
    }

    public final void execute() {
        ServerRequests.getInstance().sendFlag(this.player.var_5a, true);
    }
}
