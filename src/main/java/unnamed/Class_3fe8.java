package unnamed;

public final class Class_3fe8 {
    public int var_2b7;
    public int var_3cb;
    public int var_647;
    public int var_666;
    public byte var_57a;
    public int var_5bb;
    public int var_5e6;
    public boolean var_6a1;
    public boolean var_703;

    public Class_3fe8(int fromX, int fromY, int toX, int toY, byte count, int corner, int fromSlot, boolean moving) {
        this.var_2b7 = fromX;
        this.var_3cb = fromY;
        this.var_647 = toX;
        this.var_666 = toY;
        this.var_57a = count;
        this.var_5bb = corner;
        this.var_5e6 = fromSlot;
        this.var_703 = moving;
    }
}
