package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The race reward: the amount won, shown until it is closed.
 */
public final class Class_3cee extends ModalLayer {
    public int var_547;

    public Class_3cee(int reward) {
        this.var_547 = reward;
        this.centerSoftKey = new MenuItem(Class_1b64.var_826, 0, this);
    }

    public final void onChoice(int command) {
        if (GameCanvas.modal == this) {
            GameCanvas.modal = null;
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        String text = "+" + this.var_547 + Class_1b64.var_8d0;
        int w = GameCanvas.font4.stringWidth(text) + 40 * View.scale;
        int h = GameCanvas.font4.getHeight() + 30 * View.scale;
        GameCanvas.layout.paintPanel(g, (GameCanvas.screenWidth - w) / 2, (GameCanvas.screenHeight - h) / 2, w, h);
        GameCanvas.font4.drawString(g, text, GameCanvas.centerX, (GameCanvas.screenHeight - GameCanvas.font4.getHeight()) / 2, 2);
        super.draw(g);
    }
}
