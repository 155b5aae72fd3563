package unnamed;

public final class Class_1f0d implements Action {
    private final short id;

    public Class_1f0d(short id) {
        this.id = id;
    }

    public final void execute() {
        CityScreen.showItemInfo((int) this.id);
    }
}
