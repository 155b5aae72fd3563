/*
 * One shared instance is reused. Its caller fills title, lines, the bounds and the centre soft
 * key. update closes the box on keys 5, 12 or 13 or on a pointer release, then runs the saved
 * command. A box whose lines are null counts as closed and draws nothing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The result box of a finished match: a title, lines of text and one command. The room lays it
 * out; close closes it.
 */
public final class ResultBox extends ModalLayer {
    private static ResultBox instance;
    public String title;
    public int titleWidth;
    public Vector lines;
    public int height;
    public int width;
    public int x;
    public int y;

    public static ResultBox getInstance() {
        if (instance == null) {
            instance = new ResultBox();
        }
        return instance;
    }

    public final void close() {
        this.lines = null;
        this.centerSoftKey = null;
        if (GameCanvas.modal == this) {
            GameCanvas.modal = null;
        }
    }

    public final void update() {
        if (GameCanvas.consumeKey(5) || GameCanvas.consumeKey(12) || GameCanvas.consumeKey(13) || GameCanvas.pointerReleased) {
            // The release is cleared so the same tap is not handled again elsewhere.
            GameCanvas.pointerReleased = false;
            // The command is kept before close, because close sets centerSoftKey to null.
            MenuItem command = this.centerSoftKey;
            this.close();
            if (command != null) {
                command.activate();
            }
        }
    }

    public final void draw(Graphics g) {
        if (this.lines == null) {
            return;
        }
        GameCanvas.resetClip(g);
        GameCanvas.layout.paintTitledPanel(g, this.x, this.y, this.height, this.width, 0, 0, Chrome.palette[2], this.titleWidth, Chrome.headerHeight, 1, 1, Chrome.palette[1], Chrome.palette[3], this.title);
        // Text starts below the header plus padding, and each line is centred on the box and
        // spaced by View.font3Height.
        int y = this.y + Chrome.headerHeight + View.padding;
        for (int i = 0; i < this.lines.size(); i++) {
            GameCanvas.font0.drawString(g, (String) this.lines.elementAt(i), this.x + this.width / 2, y + i * View.font3Height, 2);
        }
        super.draw(g);
    }
}
