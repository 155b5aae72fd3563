package unnamed;

public class Class_160e extends Class_2485 {
    public static int var_153;
    public static int var_192 = -1;
    public static int var_f7;
    public static Class_3b5a var_8f;

    public Class_160e(int index, byte id) {
        super(0, 0, index, id);
        var_f7++;
    }

    public void sub_4e() {
        setPosition(var_8f.var_28d + Tools.randomInt(Class_c4.var_648 + 1) * 24, var_8f.var_2bb + 24 + Tools.randomInt(2) * 24);
        this.var_64a = new Class_3b5a(this.var_14, this.var_77);
    }

    public void sub_70() {
        if (Scene.selected == this) {
            var_192 = this.id;
            this.var_39c = 1;
        } else if (var_192 == this.id) {
            var_192 = -1;
        }
    }

    public void sub_a1() {
        this.var_64a = new Class_3b5a(var_8f.var_28d + Tools.randomInt(Class_c4.var_648 + 1) * 24,
                var_8f.var_2bb + 24 + Tools.randomInt(2) * 24);
    }
}
