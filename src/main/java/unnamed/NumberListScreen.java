/*
 * Singleton screen listing numbers one per row, each with its 1-based position on the left and its
 * thousands-formatted value right-aligned. setValues replaces the list and scrolls to the top, and
 * open records the screen to return to. The up and down keys scroll by one row, and close goes
 * back to the recorded screen or to the city screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class NumberListScreen extends BaseScreen {
    public static NumberListScreen instance;
    private int[] values = new int[0];
    private BaseScreen previous;
    private int topRow;

    public static NumberListScreen getInstance() {
        if (instance == null) {
            instance = new NumberListScreen();
        }
        return instance;
    }

    private NumberListScreen() {
        this.initCommands();
    }

    public final void initCommands() {
        this.rightSoftKey = new MenuItem(UiTexts.close, -1);
    }

    public final void setValues(int[] list) {
        // A null list becomes empty, so the draw and scroll loops need no null checks.
        this.values = list == null ? new int[0] : list;
        this.topRow = 0;
    }

    public final void open(BaseScreen back) {
        if (back != this) {
            this.previous = back;
        }
        this.show();
    }

    private int visibleRows() {
        // Counts the rows of font0 height plus 4 that fit between the title and soft key bars,
        // with at least 1. E.g. with font0Height 12, 200 pixels give 200 / 16 = 12 rows.
        int rows = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - BaseScreen.titleBarHeight) / (View.font0Height + 4);
        return rows < 1 ? 1 : rows;
    }

    public final void onCommand(int command, int arg) {
        if (command == -1) {
            if (this.previous != null) {
                this.previous.show();
            } else {
                CityScreen.getInstance().show();
            }
        }
    }

    public final void update() {
        if (GameCanvas.consumeKey(2) && this.topRow > 0) {
            --this.topRow;
        } else if (GameCanvas.consumeKey(8) && this.topRow < this.values.length - this.visibleRows()) {
            ++this.topRow;
        }
        super.update();
    }

    public final void drawContent(Graphics g) {
        GameCanvas.layout.paintBackground(g);
        int y = BaseScreen.titleBarHeight;
        for (int i = this.topRow; i < this.values.length && i < this.topRow + this.visibleRows(); ++i) {
            GameCanvas.font0.drawString(g, (i + 1) + ".", View.margin, y, 0);
            GameCanvas.font0.drawString(g, GameCanvas.formatThousands(this.values[i]), GameCanvas.screenWidth - View.margin, y, 1);
            y += View.font0Height + 4;
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
