package unnamed;

public final class Class_25f0 implements Class_1132 {
    private final Class_3e11 itemDef;

    public Class_25f0(CityScreen owner, Class_3e11 itemDef) {
        this.itemDef = itemDef;
    }

    public final void sub_e() {
        CityScreen.buildEquipPreview(this.itemDef);
        CityScreen.showItemInfo(this.itemDef);
    }
}
