/*
 * Builds the equip preview for its item, then shows the item's info. The owner argument is not
 * kept.
 */
package unnamed;

public final class PlainItemPreviewAction implements Action {
    private final ItemDef itemDef;

    public PlainItemPreviewAction(CityScreen owner, ItemDef itemDef) {
        this.itemDef = itemDef;
    }

    public final void execute() {
        CityScreen.buildEquipPreview(this.itemDef);
        CityScreen.showItemInfo(this.itemDef);
    }
}
