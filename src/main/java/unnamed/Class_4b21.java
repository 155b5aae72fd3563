package unnamed;

public final class Class_4b21 {
    public int var_43f;
    public int var_495;
    public int[] var_55a = new int[3];
    public int[] var_585 = new int[3];
    public int[] var_5d3 = new int[3];
    public int[] var_5f9 = new int[3];
    public int[] var_628 = new int[3];

    public Class_4b21(int x, int y) {
        this.var_43f = x;
        this.var_495 = y;
        for (int i = 0; i < 3; i++) {
            this.var_585[i] = -20 * i;
            this.var_5d3[i] = i * 2;
            this.var_5f9[i] = i % 2 == 0 ? 1 : -1;
        }
    }
}
