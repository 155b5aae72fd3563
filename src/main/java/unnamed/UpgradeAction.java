/*
 * Action that passes its tier, action id and extra, in that order, to
 * ServerRequests.sendTripleShort when executed.
 */
package unnamed;

public final class UpgradeAction implements Action {
    private final int tier;
    private final int actionId;
    private final int extra;

    public UpgradeAction(int tier, int actionId, int extra) {
        this.tier = tier;
        this.actionId = actionId;
        this.extra = extra;
    }

    public final void execute() {
        ServerRequests.getInstance().sendTripleShort(this.tier, this.actionId, this.extra);
    }
}
