package unnamed;

public final class Class_1f0d implements Class_1132 {
    private final short id;

    public Class_1f0d(short id) {
        this.id = id;
    }

    public final void sub_e() {
        CityScreen.showItemInfo((int) this.id);
    }
}
