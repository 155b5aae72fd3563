package unnamed;

public class Class_4374 extends Class_2485 {
    public int var_174;

    public Class_4374(int index, byte id) {
        super(0, 0, index, id);
    }

    public void sub_a7() {
        if (this.var_174 != this.id && Tools.randomInt(30) == 0) {
            Class_2485 leader = Class_c4.sub_f7f(this.var_174);
            if (leader != null)
                sub_ce(new Class_3b5a(leader.var_14, leader.var_77));
        }
        super.sub_a7();
    }
}
