package unnamed;

import java.util.Vector;

public class Class_3b1c extends Class_17f5 {
    public static byte var_74e = 2;
    public int var_5a;
    public String var_1f2 = "";
    public int var_1be;
    public int var_2fd;
    public int var_39b = 6;
    public byte var_3c3;
    public int var_47a;
    public int var_4cc;
    public int var_57c;
    public int var_635;
    public int var_66c;
    public int var_6e5 = 4;
    public byte var_709;
    public byte var_7b2;
    public boolean var_7ee;
    public boolean var_819;
    public short var_8ba;
    public Bubble var_920;
    public Vector var_939 = new Vector();

    public void sub_58(int x, int y) {
        this.var_14 = this.var_4cc = x;
        this.var_77 = this.var_57c = y;
    }

    public void sub_42() {
        if (this.var_920 != null) {
            this.var_920.setPosition(this.var_14, this.var_77 + this.var_8ba - this.var_1be - 3);
            if (this.var_920.tick()) {
                this.var_920 = null;
                if (this.var_939.size() > 0) {
                    this.var_920 = (Bubble) this.var_939.elementAt(0);
                    this.var_939.removeElementAt(0);
                }
            }
        }
    }

    public boolean sub_129(int dx, int dy) {
        if (this.var_709 == -1 || Class_bdc.sub_846(this.var_14 + dx, this.var_77 + dy)) {
            this.var_635 = 0;
            this.var_66c = 0;
            return true;
        }
        this.sub_c5(dx, dy);
        return false;
    }

    public void sub_c5(int dx, int dy) {
        if (dx != 0) {
            this.var_635 = dx > 0 ? this.var_6e5 : -this.var_6e5;
        }
        if (dy != 0) {
            this.var_66c = dy > 0 ? this.var_6e5 : -this.var_6e5;
        }
    }

    public final void sub_d7(int ticks, String text, byte style) {
        Bubble bubble = new Bubble(ticks, text, style);
        if (this.var_920 == null) {
            this.var_920 = bubble;
            this.var_920.setPosition(this.var_14, this.var_77 + this.var_8ba - this.var_1be - 3);
        } else {
            this.var_939.addElement(bubble);
        }
    }
}
