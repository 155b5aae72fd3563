package unnamed;

public final class Class_25f0 implements Action {
    private final Class_3e11 itemDef;

    public Class_25f0(CityScreen owner, Class_3e11 itemDef) {
        this.itemDef = itemDef;
    }

    public final void execute() {
        CityScreen.buildEquipPreview(this.itemDef);
        CityScreen.showItemInfo(this.itemDef);
    }
}
