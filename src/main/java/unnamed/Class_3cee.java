package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The race reward: the amount won, shown until it is closed.
 */
public final class Class_3cee extends Class_20e {
    public int var_547;

    public Class_3cee(int reward) {
        this.var_547 = reward;
        this.var_35a = new Class_1827(Class_1b64.var_826, 0, this);
    }

    public final void sub_313(int command) {
        if (GameCanvas.modal == this) {
            GameCanvas.modal = null;
        }
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        String text = "+" + this.var_547 + Class_1b64.var_8d0;
        int w = GameCanvas.font4.sub_46(text) + 40 * Class_1a52.var_30;
        int h = GameCanvas.font4.sub_151() + 30 * Class_1a52.var_30;
        GameCanvas.layout.sub_137(g, (GameCanvas.screenWidth - w) / 2, (GameCanvas.screenHeight - h) / 2, w, h);
        GameCanvas.font4.sub_c(g, text, GameCanvas.centerX, (GameCanvas.screenHeight - GameCanvas.font4.sub_151()) / 2, 2);
        super.sub_6c6(g);
    }
}
