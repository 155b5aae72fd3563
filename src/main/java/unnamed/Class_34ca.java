package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The result box of a finished match: a title, lines of text and one command. The room lays it
 * out; sub_9d closes it.
 */
public final class Class_34ca extends ModalLayer {
    private static Class_34ca instance;
    public String var_50d;
    public int var_4b7;
    public Vector var_129;
    public int var_38e;
    public int var_455;
    public int var_440;
    public int var_2e6;

    public static Class_34ca sub_15() {
        if (instance == null) {
            instance = new Class_34ca();
        }
        return instance;
    }

    public final void sub_9d() {
        this.var_129 = null;
        this.centerSoftKey = null;
        if (GameCanvas.modal == this) {
            GameCanvas.modal = null;
        }
    }

    public final void update() {
        if (GameCanvas.consumeKey(5) || GameCanvas.consumeKey(12) || GameCanvas.consumeKey(13) || GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            MenuItem command = this.centerSoftKey;
            this.sub_9d();
            if (command != null) {
                command.activate();
            }
        }
    }

    public final void draw(Graphics g) {
        if (this.var_129 == null) {
            return;
        }
        GameCanvas.resetClip(g);
        GameCanvas.layout.paintTitledPanel(g, this.var_440, this.var_2e6, this.var_38e, this.var_455, 0, 0, Chrome.palette[2], this.var_4b7, Chrome.headerHeight, 1, 1, Chrome.palette[1], Chrome.palette[3], this.var_50d);
        int y = this.var_2e6 + Chrome.headerHeight + View.padding;
        for (int i = 0; i < this.var_129.size(); i++) {
            GameCanvas.font0.drawString(g, (String) this.var_129.elementAt(i), this.var_440 + this.var_455 / 2, y + i * View.font3Height, 2);
        }
        super.draw(g);
    }
}
