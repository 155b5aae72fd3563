package unnamed;

public class Class_2f30 extends Class_2485 {
    public static int var_2d9;
    public static int var_3f8 = -1;

    public Class_2f30(int index, byte id) {
        super(0, 0, index, id);
        var_2d9++;
    }

    public void sub_4e() {
        setPosition((Class_c4.var_648 + 3) * 24 + Tools.randomInt(5) * 24, 48 + Tools.randomInt(4) * 24);
        this.var_64a = new Class_3b5a(this.var_14, this.var_77);
    }

    public void sub_70() {
        if (Scene.selected == this) {
            var_3f8 = this.id;
            this.var_39c = 1;
        } else if (var_3f8 == this.id) {
            var_3f8 = -1;
        }
    }
}
