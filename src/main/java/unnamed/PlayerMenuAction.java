package unnamed;

final class PlayerMenuAction implements Action {
    private final int id;

    PlayerMenuAction(int id) {
        this.id = id;
    }

    public final void execute() {
        Class_207a.sub_1c().sub_374(this.id);
    }
}
