package unnamed;

public final class Class_730 implements Class_1132 {
    private final Unit player;

    public Class_730(Unit player) {
        this.player = player;
    }

    public final void sub_e() {
        ServerRequests.getInstance().sendFlag(this.player.var_5a, true);
    }
}
