/*
 * Lets the player pick a server from the host lists for the current language option, grouped so
 * left or right switches group. The choice is kept 1-based in selection, with 0 meaning none, and
 * any command returns to the login screen. Rows are centred vertically between the title and
 * soft-key bars, and layout is redone whenever the group or screen is shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class ServerListScreen extends BaseScreen {
    public static ServerListScreen instance;
    public int group;
    private int selected;
    private int rowHeight;
    private int listY;

    public static ServerListScreen getInstance() {
        if (instance == null) {
            instance = new ServerListScreen();
        }
        return instance;
    }

    private ServerListScreen() {
        this.initCommands();
        this.layout();
    }

    public final void initCommands() {
        this.leftSoftKey = new MenuItem(UiTexts.yes, 0);
        this.rightSoftKey = new MenuItem(UiTexts.close, -1);
    }

    private String[] hosts() {
        // Host lists are indexed first by option value 4, then by the current group.
        return GameMidlet.serverHosts[Options.getInstance().values[4]][this.group];
    }

    private int groupCount() {
        return GameMidlet.serverHosts[Options.getInstance().values[4]].length;
    }

    public final int serverCount() {
        return this.hosts().length;
    }

    public final void layout() {
        this.rowHeight = BaseScreen.menuRowHeight;
        int rows = this.serverCount();
        // E.g. clip height 320, soft-key bar 20, 4 rows of 30: (320-20-120)/2 = 90. The top is
        // never above the title bar.
        this.listY = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - rows * this.rowHeight) / 2;
        if (this.listY < BaseScreen.titleBarHeight) {
            this.listY = BaseScreen.titleBarHeight;
        }
    }

    public final void show() {
        // selection holds the last pick plus one, so 0 restores the first row.
        this.selected = this.selection > 0 ? this.selection - 1 : 0;
        this.layout();
        super.show();
    }

    /**
     * Command 0 confirms the highlighted row; any other command leaves the previous choice
     * unchanged.
     */
    public final void onCommand(int command, int arg) {
        if (command == 0) {
            this.selection = this.selected + 1;
        }
        LoginScreen.getInstance().show();
    }

    public final void update() {
        int count = this.serverCount();
        if (GameCanvas.consumeKey(2)) {
            // Up and down wrap around: with 3 servers, up from row 0 gives (0+3-1)%3 = 2.
            this.selected = (this.selected + count - 1) % count;
        } else if (GameCanvas.consumeKey(8)) {
            this.selected = (this.selected + 1) % count;
        } else if (GameCanvas.consumeKey(4) || GameCanvas.consumeKey(6)) {
            // Switching group resets the highlight and recentres, as the row count may differ.
            this.group = (this.group + 1) % this.groupCount();
            this.selected = 0;
            this.layout();
        } else if (GameCanvas.consumeKey(5)) {
            this.onCommand(0, -1);
            return;
        } else if (GameCanvas.pointerReleased && GameCanvas.isPointerInside(0, this.listY, GameCanvas.screenWidth, count * this.rowHeight - 1)) {
            GameCanvas.pointerReleased = false;
            // The tapped row comes from the offset into the list, e.g. listY+65 with rowHeight 30
            // gives row 2; the release is consumed so no other handler sees it.
            this.selected = (GameCanvas.pointerY - this.listY) / this.rowHeight;
            this.onCommand(0, -1);
            return;
        }
        super.update();
    }

    public final void drawContent(Graphics g) {
        GameCanvas.layout.paintBackground(g);
        int count = this.serverCount();
        for (int i = 0; i < count; ++i) {
            int y = this.listY + i * this.rowHeight;
            if (i == this.selected) {
                GameCanvas.layout.paintHighlight(g, y, GameCanvas.screenWidth, this.rowHeight);
            }
            // Each row shows a fixed label with its 1-based number, centred horizontally and
            // vertically in the row.
            GameCanvas.font0.drawString(g, "M\u00e1y ch\u1ee7 " + (i + 1), GameCanvas.centerX, y + (this.rowHeight - View.font0Height) / 2, 2);
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
