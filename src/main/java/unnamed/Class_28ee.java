package unnamed;

public class Class_28ee extends Class_2485 {
    public static int var_240;
    public static Class_3b5a var_24d;
    private final int slot;

    public Class_28ee(int index, byte id) {
        super(0, 0, index, id);
        this.slot = var_240++;
        this.var_475 = 0;
    }

    public void sub_4e() {
        setPosition(var_24d.var_28d + this.slot % 4 * 20, var_24d.var_2bb + 24 + this.slot / 4 % 3 * 16);
        this.var_64a = new Class_3b5a(this.var_14, this.var_77);
    }

    public void sub_a1() {
        this.var_64a = new Class_3b5a(var_24d.var_28d + Tools.randomInt(4) * 20,
                var_24d.var_2bb + 24 + Tools.randomInt(3) * 16);
    }
}
