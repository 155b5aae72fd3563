package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public abstract class Class_2d2d {
    public int var_f0 = -1;
    public boolean var_86;

    public abstract void sub_a9();

    public abstract void sub_c5(Graphics g);

    public final void sub_1b5() {
        if (!GameCanvas.animations.contains(this)) {
            GameCanvas.animations.addElement(this);
        }
    }

    public void sub_1fa() {
        GameCanvas.animations.removeElement(this);
    }
}
