/*
 * Asks CityRequests to open the player menu for the stored id.
 */
package unnamed;

final class PlayerMenuAction implements Action {
    private final int id;

    PlayerMenuAction(int id) {
        this.id = id;
    }

    public final void execute() {
        CityRequests.getInstance().openPlayerMenu(this.id);
    }
}
