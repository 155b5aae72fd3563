/*
 * Declines an invite by sending the given unit's id with the flag set to false.
 */
package unnamed;

public final class DeclineInviteAction implements Action {
    private final Unit player;

    public DeclineInviteAction(Unit player) {
        this.player = player;
    }

    public final void execute() {
        ServerRequests.getInstance().sendFlag(this.player.id, false);
    }
}
