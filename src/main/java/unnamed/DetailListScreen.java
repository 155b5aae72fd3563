/*
 * Singleton screen listing InfoEntry titles in a scrolling window, with the selected entry's text
 * and note wrapped in a detail area below. setEntries replaces the list and resets the scroll, and
 * open remembers the screen to return to. Up and down keys wrap the selection, a pointer tap picks
 * a visible row, and showSelected keeps the selection in view and rewraps its detail. Closing
 * returns to the remembered screen, or to the city screen when none was stored.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class DetailListScreen extends BaseScreen {
    public static DetailListScreen instance;
    private Vector entries = new Vector();
    /**
     * Screen shown on close; open never stores this screen itself, so closing cannot return to it.
     */
    private BaseScreen previous;
    /**
     * Wrapped lines of the selected entry, left empty when the selection is past the end of the
     * list.
     */
    private String[] detail = new String[0];
    private int rowHeight;
    private int listY;
    private int visibleRows;
    /**
     * Index of the first entry shown in the window.
     */
    private int topRow;

    public static DetailListScreen getInstance() {
        if (instance == null) {
            instance = new DetailListScreen();
        }
        return instance;
    }

    private DetailListScreen() {
        // Commands are set before layout, and layout calls showSelected, which on the still empty
        // list clears the detail.
        this.initCommands();
        this.layout();
    }

    public final void initCommands() {
        this.rightSoftKey = new MenuItem(UiTexts.close, -1);
    }

    public final void setEntries(Vector list) {
        this.entries = list;
        this.selection = 0;
        this.topRow = 0;
        this.layout();
    }

    public final void open(BaseScreen back) {
        // Reopening from itself keeps the earlier back target.
        if (back != this) {
            this.previous = back;
        }
        this.show();
    }

    public final void layout() {
        this.rowHeight = BaseScreen.menuRowHeight;
        this.listY = BaseScreen.titleBarHeight;
        // Reserves four font0 lines at 2-pixel spacing plus two paddings above the soft key bar.
        // With clip 320, bar 20, font 14 and padding 3, that gives 320 - 20 - 64 - 6 = 230.
        int detailTop = GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - 4 * (View.font0Height + 2) - (View.padding << 1);
        // With a title bar of 30 and rows of 40, that example gives (230 - 30) / 40 = 5 rows.
        this.visibleRows = (detailTop - this.listY) / this.rowHeight;
        // Clamped to one row so that a short screen still shows the selection.
        if (this.visibleRows < 1) {
            this.visibleRows = 1;
        }
        this.showSelected();
    }

    private void showSelected() {
        // Scrolls so the selection becomes the top row when it lies above the window, or the
        // bottom row when it lies below: selection 7 with 5 rows gives topRow 3.
        if (this.selection < this.topRow) {
            this.topRow = this.selection;
        } else if (this.selection >= this.topRow + this.visibleRows) {
            this.topRow = this.selection - this.visibleRows + 1;
        }
        // The selection equals the size when the list is empty, so the detail is cleared then.
        if (this.selection < this.entries.size()) {
            InfoEntry entry = (InfoEntry)this.entries.elementAt(this.selection);
            // The wrap width leaves four paddings of margin across the screen.
            this.detail = GameCanvas.font0.wrap(entry.text + "\n" + entry.note, GameCanvas.screenWidth - (View.padding << 2));
        } else {
            this.detail = new String[0];
        }
    }

    public final void onCommand(int command, int arg) {
        // Only the close command (-1) is handled.
        if (command == -1) {
            if (this.previous != null) {
                this.previous.show();
            } else {
                CityScreen.getInstance().show();
            }
        }
    }

    public final void update() {
        int count = this.entries.size();
        // An empty list ignores navigation, which also avoids taking a modulo by zero.
        if (count > 0) {
            if (GameCanvas.consumeKey(2)) {
                // Adding count before subtracting keeps the result non-negative: selection 0 of 6
                // becomes 5.
                this.selection = (this.selection + count - 1) % count;
                this.showSelected();
            } else if (GameCanvas.consumeKey(8)) {
                this.selection = (this.selection + 1) % count;
                this.showSelected();
            } else if (GameCanvas.pointerReleased && GameCanvas.isPointerInside(0, this.listY, GameCanvas.screenWidth, this.visibleRows * this.rowHeight - 1)) {
                // Clearing the flag consumes the release so that later handlers do not act on the
                // same tap.
                GameCanvas.pointerReleased = false;
                // With the pointer at 110, listY 30, rows of 40 and topRow 3, the tap lands on row
                // 2, which is index 5.
                int index = this.topRow + (GameCanvas.pointerY - this.listY) / this.rowHeight;
                // Taps on empty rows below the last entry change nothing.
                if (index < count) {
                    this.selection = index;
                    this.showSelected();
                }
            }
        }
        // The base update runs after this screen's own input handling.
        super.update();
    }

    public final void drawContent(Graphics g) {
        GameCanvas.layout.paintBackground(g);
        // Draws at most visibleRows entries, starting at topRow.
        for (int i = this.topRow; i < this.entries.size() && i < this.topRow + this.visibleRows; ++i) {
            int y = this.listY + (i - this.topRow) * this.rowHeight;
            if (i == this.selection) {
                // The highlight is painted before the title so the text sits on top of it.
                GameCanvas.layout.paintHighlight(g, y, GameCanvas.screenWidth, this.rowHeight);
            }
            // Each title is centred vertically in its row.
            GameCanvas.font0.drawString(g, ((InfoEntry)this.entries.elementAt(i)).title, View.padding << 1, y + (this.rowHeight - View.font0Height) / 2, 0);
        }
        // The detail always starts one padding below the full window, even when fewer rows hold
        // entries.
        int y = this.listY + this.visibleRows * this.rowHeight + View.padding;
        for (int i = 0; i < this.detail.length; ++i) {
            GameCanvas.font0.drawString(g, this.detail[i], View.padding << 1, y, 0);
            y += View.font0Height + 2;
        }
    }

    public final void draw(Graphics g) {
        // The clip is reset first so that drawing is not confined by an earlier clip.
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
