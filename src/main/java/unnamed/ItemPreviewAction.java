/*
 * An action that builds the equipment preview for the stored definition, then shows that item's
 * info.
 */
package unnamed;

public final class ItemPreviewAction implements Action {
    private final ItemDef itemDef;

    public ItemPreviewAction(CityScreen owner, ItemDef itemDef) {
        this.itemDef = itemDef;
    }

    public final void execute() {
        CityScreen.buildEquipPreview(this.itemDef);
        CityScreen.showItemInfo(this.itemDef);
    }
}
