package unnamed;

public final class AcceptInviteAction implements Action {
    private final Unit player;

    public AcceptInviteAction(Unit player) {
        this.player = player;
    }

    public final void execute() {
        ServerRequests.getInstance().sendFlag(this.player.id, true);
    }
}
