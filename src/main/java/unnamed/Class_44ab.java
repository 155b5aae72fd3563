package unnamed;

public final class Class_44ab {
    public int var_55c;
    public int var_1a4;
    public int var_48a;
    public int var_496;
    public int var_64d;

    public Class_44ab(int key, int column, int y, int anchor) {
        this.var_55c = key;
        this.var_1a4 = column;
        this.var_48a = y;
        this.var_496 = anchor;
    }
}
