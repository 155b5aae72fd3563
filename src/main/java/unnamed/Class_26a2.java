package unnamed;

public final class Class_26a2 implements Action {
    private final Class_3e11 itemDef;

    public Class_26a2(CityScreen owner, Class_3e11 itemDef) {
        this.itemDef = itemDef;
    }

    public final void execute() {
        CityScreen.buildEquipPreview(this.itemDef);
        CityScreen.showItemInfo(this.itemDef);
    }
}
