package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Class_19d2 {
    public abstract void sub_69();

    public abstract void sub_c2(Graphics g);
}
