/*
 * An action that shows the info for the stored item id through CityScreen.showItemInfo.
 */
package unnamed;

public final class ItemInfoAction implements Action {
    private final short id;

    public ItemInfoAction(short id) {
        this.id = id;
    }

    public final void execute() {
        CityScreen.showItemInfo(this.id);
    }
}
