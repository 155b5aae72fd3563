package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneEntity {
    public static int drawScale = 1;
    public int var_14;
    public int var_77;
    public byte var_160;

    public void setPosition(int x, int y) {
        this.var_14 = x;
        this.var_77 = y;
    }

    public void update() {
    }

    public void render(Graphics g) {
    }
}
