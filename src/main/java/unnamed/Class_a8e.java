package unnamed;

public final class Class_a8e {
    public String var_54;
    public int var_14;
    public int var_77;
    public int var_a9;
    public int var_108;
    public int var_169;
    public int var_2a7;
    private int holdTicks;

    public Class_a8e() {
    }

    public Class_a8e(String text, int width) {
        this.var_54 = text;
        this.var_a9 = width;
        this.var_108 = -20;
    }

    public Class_a8e(int x, int y, String text) {
        this.var_14 = x;
        this.var_77 = y;
        this.var_54 = text;
    }

    public final void sub_2c(int availWidth) {
        if (this.var_108 < this.var_a9 - availWidth) {
            ++this.var_108;
        } else if (++this.holdTicks > 20) {
            this.holdTicks = 0;
            this.var_108 = -20;
        }
    }
}
